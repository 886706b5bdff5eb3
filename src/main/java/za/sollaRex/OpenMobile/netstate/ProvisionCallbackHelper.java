/*
 * Holds a reference to the owning NetworkService; the byte-taking constructor ignores its argument
 * and delegates to the private one.
 */
package za.sollaRex.OpenMobile.netstate;

final class ProvisionCallbackHelper
{
  final NetworkService service;
  
  private ProvisionCallbackHelper(NetworkService service)
  {
    this.service = service;
  }
  
  ProvisionCallbackHelper(NetworkService service, byte unused)
  {
    this(service);
  }
}
