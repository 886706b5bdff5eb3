/*
 * Receives the reply to an AmIOn test request sent through the HttpInterface it creates, and
 * reports the outcome to the owning AmIOnState. Under the owner's lock, only a reply matching the
 * current attempt resets the test, records a trace, and then, by status code, posts a connection
 * event (200), an auth event (302) or reports failure.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class AmIOnHttpCallback
  implements HttpCallback
{
  /**
   * Its monitor guards attemptCount, and its handlers receive the result.
   */
  final AmIOnState owner;
  HttpInterface httpRequest = null;

  AmIOnHttpCallback(AmIOnState paramAmIOnState, String paramString)
  {
    this.owner = paramAmIOnState;
    // Passing this lets HttpInterface call httpInterfaceCallback when the request completes.
    this.httpRequest = new HttpInterface(this, paramString);
  }

  @Override
  public final void httpInterfaceCallback(RequestInfo paramRequestInfo)
  {
    // Holding the owner's lock keeps attemptCount from changing between the staleness check and
    // the reset below.
    synchronized (this.owner)
    {
      int requestId = paramRequestInfo.getRequestId();
      OmLog.info(this.owner.logTag, "got Http response for AmIOn request id: ", requestId);
      int statusCode = this.httpRequest.getMappedStatusCode();
      // once the test count has reached 3, a late response, or one to an earlier attempt, is only logged
      if (this.owner.attemptCount >= 3 || requestId != this.owner.attemptCount)
      {
        OmLog.info(this.owner.logTag, "ignoring delayed AmIOn test responses");
        OmLog.info(this.owner.logTag, "HttpStatusCode: ", statusCode);
        OmLog.info(this.owner.logTag, "ResponseData: ", this.httpRequest.getResponseData());
        OmLog.info(this.owner.logTag, "ExceptionMessage: ", this.httpRequest.getExceptionMessage());
      }
      else
      {
        this.owner.resetAmIOnTest();
        OmLog.info(this.owner.logTag, String.format("AmIOn test returned Http status code: %d", new Object[] { Integer.valueOf(statusCode) }));
        this.owner.addAmIOnTrace(paramRequestInfo.getRequestUrl(), this.httpRequest.getUserAgent(), this.httpRequest.getResponseData(), statusCode);
        switch (statusCode)
        {
        // Any code other than 200 or 302, such as 404, lands here and counts as a failure.
        default:
          OmLog.error(this.owner.logTag, "AmIOn failed, http status code: " + statusCode);
          this.owner.handleAmIOnFailure();
          break;
        case 200:
          this.owner.postConnectionEvent(this.httpRequest.getHttpResponse(paramRequestInfo));
          break;
        case 302:
          this.owner.postAuthEvent(this.httpRequest.getHttpResponse(paramRequestInfo));
          break;
        }
      }
    }
  }
}
