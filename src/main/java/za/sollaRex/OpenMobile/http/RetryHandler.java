/*
 * Tells Apache HttpClient whether to run a request again after an IOException. It never retries
 * once three executions have happened, always retries a missing response, never retries a failed
 * SSL handshake, and otherwise retries only requests without a body.
 */
package za.sollaRex.OpenMobile.http;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler
  implements HttpRequestRetryHandler
{
  final HttpInterface httpInterface;

  RetryHandler(HttpInterface owner)
  {
    this.httpInterface = owner;
  }

  public final boolean retryRequest(IOException exception, int executionCount, HttpContext context)
  {
    // The limit is checked first, so once the count reaches three even a NoHttpResponseException
    // is not retried.
    if (executionCount >= 3)
      return false;
    if ((exception instanceof NoHttpResponseException))
      return true;
    if ((exception instanceof SSLHandshakeException)) {
      return false;
    }
    // Only requests without a body are retried
    HttpRequest request = (HttpRequest)context.getAttribute("http.request");
    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);

    if (idempotent) {
      return true;
    }
    return false;
  }
}
