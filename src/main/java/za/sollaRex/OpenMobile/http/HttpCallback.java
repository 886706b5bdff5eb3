package za.sollaRex.OpenMobile.http;

public interface HttpCallback
{
  void httpInterfaceCallback(RequestInfo requestInfo);
}
