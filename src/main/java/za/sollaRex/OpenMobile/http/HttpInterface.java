/*
 * Sends one HTTP GET or POST at a time through a single Apache DefaultHttpClient, either on the
 * caller's thread or on a new worker thread, and keeps the outcome in instance fields. A
 * sendHttpRequest overload stores a RequestInfo, then performRequest builds the request from it,
 * executes it and records headers, status code, body and final target host. Failures are turned
 * into negative status codes in the finally block, and for asynchronous requests the HttpCallback
 * and the inherited handler receive the RequestInfo. The getters then read those fields, so each
 * new request overwrites the previous request's results.
 */
package za.sollaRex.OpenMobile.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import com.ixvirio.easywifi.TrustAllSocketFactory;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.http2.HttpUtil;
import za.sollaRex.OpenMobile.http2.RequestBase;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

public final class HttpInterface extends RequestBase implements Runnable
{
  private static String LOG_TAG = "OM.OMHttpClient";

  private static String threadName = LOG_TAG;

  private static String contentTypeHeader = "Content-Type";
  private static String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
  /**
   * Indexed by request_method: 0 GET, 1 POST, 2 HEAD. Only index 1 builds a POST; every other
   * index, HEAD included, builds an HttpGet. The lookup happens before the try in performRequest,
   * so an index outside 0..2 throws out of it.
   */
  private static String[] HTTP_METHODS = { "GET", "POST", "HEAD" };
  private static String acceptEncodingHeader = "Accept-Encoding";
  private static String contentEncodingHeader = "Content-Encoding";
  private String exceptionMessage;

  private RequestInfo requestInfo = null;

  /**
   * 0 while performRequest is running and 1 otherwise; performRequest sets it to 0 at the start
   * and back to 1 in its finally block.
   */
  private int connectionState = 1;
  private int statusCode;
  private String responseData;
  DefaultHttpClient httpClient = null;
  HttpUriRequest request;
  private boolean aborted = false;
  private boolean timedOut = false;
  private boolean connectionReset = false;
  /**
   * Sent as the Content-Type header on POST requests only.
   */
  private String contentType = FORM_CONTENT_TYPE;
  /**
   * Only the exact value "gzip" has an effect: it adds an Accept-Encoding header to GET requests.
   */
  private String encodingType = null;

  private String userAgent;
  private boolean logCookies = false;
  private boolean logUrl = true;
  private boolean logPostData = false;
  private boolean logResponseData = true;
  private boolean followHtmlRedirect = false;
  private String targetUri;

  private TrustAllSocketFactory sslHelper;

  private HttpCallback callback;

  /**
   * The client is built once and reused for every request on this instance. Expect-continue is
   * off, so a POST body goes out without waiting for a 100 Continue reply.
   * NoConnectionReuseStrategy makes every request open a fresh connection.
   */
  public HttpInterface(HttpCallback inCallback, String userAgent) {
    callback = inCallback;

    HttpParams params = new BasicHttpParams();
    HttpProtocolParams.setUserAgent(params, userAgent);
    this.userAgent = userAgent;
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "UTF-8");
    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    HttpConnectionParams.setSocketBufferSize(params, 8192);
    params.setBooleanParameter("http.protocol.expect-continue", false);

    httpClient = new DefaultHttpClient(params);
    httpClient.setReuseStrategy(new NoConnectionReuseStrategy());

    RetryHandler retryHandler = new RetryHandler(this);
    httpClient.setHttpRequestRetryHandler(retryHandler);
  }

  /**
   * Each call starts a new thread whose run() calls performRequest, so two quick calls can run two
   * requests over the same fields at once.
   */
  private void startWorker()
  {
    Thread t = new CrashAwareThread(this, threadName);
    t.start();
  }

  /**
   * Only raises the aborted flag; performRequest clears it when a request starts and turns it into
   * status -2 in finally, which also suppresses the callbacks. It returns the flag, so it is false
   * when no request object has been built yet.
   */
  public final boolean abort()
  {
    OmLog.info(LOG_TAG, "HttpInterface::abort starting");
    try {
      if ((aborted == false) && (request != null))
      {
        aborted = true;
      }
    }
    catch (UnsupportedOperationException ex)
    {
      OmLog.error(LOG_TAG, ex.getMessage());
    }
    return aborted;
  }

  public final void resetConnection()
  {
    connectionState = 1;
    abort();
  }

  /**
   * The timeout is in seconds and becomes connectTimeout in milliseconds, e.g. 30 becomes 30000.
   * With sync true the request runs on the caller's thread and no callback fires, so the caller
   * reads the getters afterwards. The result is always true.
   */
  public final boolean sendHttpRequest(String url, int request_method, String data, boolean sync, int timeout)
  {
    setConnectTimeout(timeout * 1000);
    requestInfo = new RequestInfo(1, url, request_method, data, 0, sync);
    if (sync) {
      performRequest();
    }
    else {
      startWorker();
    }
    return true;
  }

  public final void sendHttpRequest(String url, int request_method, String data)
  {
    sendHttpRequest(url, request_method, data, 0);
  }

  /**
   * Leaves connectTimeout at whatever an earlier call set.
   */
  public final void sendHttpRequest(String url, int request_method, String data, int request_id)
  {
    OmLog.info(LOG_TAG, "HttpInterface::sendHttpInterface starting the thread...");
    requestInfo = new RequestInfo(1, url, request_method, data, request_id, false);

    startWorker();
  }

  /**
   * The handler is set before the worker starts, so the worker's finally block can see it.
   */
  public final void sendHttpRequest(String url, int request_method, String data, ResponseHandler handler) {
    setHandler(handler);
    sendHttpRequest(url, request_method, data, 0);
  }

  public final void sendHttpRequest(String url, int request_method, String data, ResponseHandler handler, boolean sync, int timeout) {
    setHandler(handler);
    sendHttpRequest(url, request_method, data, sync, timeout);
  }

  /**
   * Uses the given RequestInfo as is but always starts a worker; if its sync flag is true the
   * callbacks are skipped.
   */
  public final void sendHttpRequest(RequestInfo request) {
    requestInfo = request;
    startWorker();
  }

  private void performRequest()
  {
    // Elapsed time is measured from the RequestInfo's getTS() value.
    OmLog.info(LOG_TAG, String.format("sendRequest started after %d ms", new Object[] { Long.valueOf(System.currentTimeMillis() - this.requestInfo.getTS()) }));

    this.aborted = false;
    this.connectionReset = false;
    this.connectionState = 0;
    boolean exception = false;

    String method = HTTP_METHODS[this.requestInfo.getRequestMethod()];
    URI uri = null;
    // Cleared so that a failed request does not report the previous request's message or target.
    this.exceptionMessage = "";
    this.targetUri = "";
    try
    {
      String strUri = this.requestInfo.getRequestUrl().trim();
      if (this.logUrl) OmLog.info(LOG_TAG, new StringBuilder().append("requestUrl:").append(strUri).toString());
      try {
        // On a syntax error the URL is encoded and parsed once more; a second failure goes to the
        // outer URISyntaxException handler.
        uri = new URI(strUri);
      }
      catch (URISyntaxException ex) {
        OmLog.info(LOG_TAG, new StringBuilder().append("requestUrl:").append(ex.getMessage()).toString());
        UrlEncoder enc = new UrlEncoder();
        strUri = enc.encodeUrl(strUri);
        OmLog.info(LOG_TAG, new StringBuilder().append("encoded requestUrl:").append(strUri).toString());
        uri = new URI(strUri);
      }
      if (HTTP_METHODS[1].equals(method)) {
        HttpPost httpRequest = new HttpPost(uri);
        httpRequest.setHeader(contentTypeHeader, this.contentType);
        String data = this.requestInfo.getPostData();
        if (data != null)
        {
          // Null post data sends a POST with no body. The bytes come from the platform default
          // charset.
          HttpEntity entity = new ByteArrayEntity(data.getBytes());
          httpRequest.setEntity(entity);
          if (this.logPostData) {
            OmLog.debug(LOG_TAG, new StringBuilder().append("POST data: ").append(data).toString());
          }
        }
        this.request = httpRequest;
      }
      else {
        HttpGet g = new HttpGet(uri);
        this.request = g;
        if ((this.encodingType != null) && (this.encodingType.equals("gzip"))) {
          this.request.setHeader(acceptEncodingHeader, this.encodingType);
        }
      }
      // getPort() is -1 when the URL names no port, and HttpHost then falls back to the scheme's
      // default port.
      HttpHost httpHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
      if (this.logUrl)
        OmLog.info(LOG_TAG, new StringBuilder().append("sendRequest user-agent:").append(this.httpClient.getParams().getParameter("http.useragent")).append(" ").append(this.request.getMethod()).append(" ").append(uri).toString());
      if (this.logCookies) {
        logCookies();
      }
      // These per-request settings override the client defaults, using followRedirects,
      // connectTimeout and readTimeout inherited from RequestBase.
      HttpClientParams.setRedirecting(this.request.getParams(), this.followRedirects);
      HttpConnectionParams.setConnectionTimeout(this.request.getParams(), this.connectTimeout);
      HttpConnectionParams.setSoTimeout(this.request.getParams(), this.readTimeout);
      HttpResponse response;
      if (this.followHtmlRedirect) {
        OmLog.info(LOG_TAG, "FollowHtmlRedirect is", this.followHtmlRedirect);
        HttpContext context = new BasicHttpContext();
        response = this.httpClient.execute(httpHost, this.request, context);
        HttpHost currentHost = (HttpHost)context.getAttribute("http.target_host");
        String currentUrl = currentHost.toURI();
        if (!StringUtils.isNullOrEmpty(currentUrl))
          this.targetUri = currentUrl;
      }
      else {
        response = this.httpClient.execute(httpHost, this.request);
      }
      if (response != null) {
        // Kept in the inherited headers field, which getResponseHeader searches.
        this.headers = response.getAllHeaders();
        this.statusCode = response.getStatusLine().getStatusCode();
      }
      else {
        OmLog.error("Response is null");
      }
      // The body is read for every status except 404; on 404 responseData is not assigned and
      // keeps its earlier value.
      if (this.statusCode != 404) {
        HttpEntity entity = response.getEntity();
        String encoding = getResponseHeader(contentEncodingHeader);
        // The header check ignores case, and the client does not decompress gzip bodies, so they
        // are unzipped here.
        boolean isGzip = (encoding != null) && (encoding.equalsIgnoreCase("gzip"));

        if (isGzip) {
          InputStream instream = entity.getContent();
          GZIPInputStream gzipStream = new GZIPInputStream(instream);
          this.responseData = HttpUtil.convertStreamToString(gzipStream);
        } else {
          this.responseData = EntityUtils.toString(entity, "UTF-8");
        }
        if (entity != null) {
          // Consuming the entity releases the underlying stream and connection.
          entity.consumeContent();
        }
      }
    } catch (URISyntaxException ex) {
      this.exceptionMessage = ex.getMessage();
      exception = true;
      OmLog.error(LOG_TAG, new StringBuilder().append("URISyntaxException in SendRequest: ").append(this.exceptionMessage).toString());
    } catch (ClientProtocolException ex) {
      this.exceptionMessage = ex.getMessage();
      exception = true;
      OmLog.error(LOG_TAG, new StringBuilder().append("ClientProtocolException in SendRequest: ").append(this.exceptionMessage).toString());
    } catch (IOException ex) {
      this.exceptionMessage = ex.getMessage();
      exception = true;
      // Timeouts are recognised only by the text "timed out" in the exception message, e.g. "Read
      // timed out".
      if ((this.exceptionMessage != null) && (this.exceptionMessage.contains("timed out"))) {
        this.timedOut = true;
      }
      // A reset connection is flagged so the finally block leaves statusCode unchanged instead of
      // setting -1.
      if ((this.exceptionMessage != null) && ((this.exceptionMessage.contains("The connection was reset")) || (this.exceptionMessage.contains("Connection reset by peer")))) {
        this.connectionReset = true;
      }
      OmLog.error(LOG_TAG, new StringBuilder().append("IOException in SendRequest: ").append(this.exceptionMessage).append("\n").append(OmLog.getStackTraceString(ex)).toString());
    } catch (Exception ex) {
      this.exceptionMessage = ex.getMessage();
      exception = true;
      OmLog.error(LOG_TAG, new StringBuilder().append("Exception in SendRequest: ").append(this.exceptionMessage).append("\n").append(OmLog.getStackTraceString(ex)).toString());
    } finally {
      // Abort takes precedence over an exception. Example: an IOException saying "connect timed
      // out" sets timedOut, so the code is -3 and the flag is cleared for the next request.
      this.connectionState = 1;
      // Status codes: -2 aborted, -3 timed out, -1 other failure
      if (this.aborted) {
        this.aborted = false;
        this.statusCode = -2;
        OmLog.error(LOG_TAG, "Http request aborted ");
      } else if (exception) {
        OmLog.error(LOG_TAG, "Encountered exception");
        if (this.timedOut) {
          this.timedOut = false;
          this.statusCode = -3;
        }
        else if (!this.connectionReset) {
          this.statusCode = -1;
        }
      }
      // Only asynchronous, non-aborted requests notify listeners, and both the callback and the
      // handler fire when both are set.
      if ((this.statusCode != -2) && (!this.requestInfo.getSync())) {
        if (this.callback != null)
          this.callback.httpInterfaceCallback(this.requestInfo);
        if (this.handler != null) {
          super.onResponsehandler(this.requestInfo);
        }
      }
    }
    String endMessage = String.format("sendRequest end after %d ms", new Object[] { Long.valueOf(System.currentTimeMillis() - this.requestInfo.getTS()) });
    if (this.logUrl) endMessage = new StringBuilder().append(endMessage).append(" url=").append(uri).toString();
    OmLog.info(LOG_TAG, endMessage);
  }

  private void logCookies() {
    // Lists every cookie held by the client's cookie store, which persists across requests on this
    // instance.
    List cookies = this.httpClient.getCookieStore().getCookies();
    if (cookies == null) {
      return;
    }
    for (int i = 0; i < cookies.size(); i++) {
      Cookie cookie = (Cookie)cookies.get(i);
      OmLog.info(LOG_TAG, new StringBuilder().append("cookie: ").append(cookie.toString()).toString());
    }
  }

  public final void clearCookies() {
    this.httpClient.getCookieStore().clear();
  }

  public final String getExceptionMessage() {
    return this.exceptionMessage;
  }

  /**
   * Folds 301, 303, 307 and 308 into 302, e.g. 307 returns 302; every other code, negative ones
   * included, is returned unchanged.
   */
  public final int getMappedStatusCode() {
    int mappedCode = this.statusCode;
    switch (mappedCode) {
    case 301:
    case 302:
    case 303:
    case 307:
    case 308:
      mappedCode = 302;
    }

    return mappedCode;
  }

  /**
   * Logs the body first when logResponseData is true, which is the default.
   */
  public final String getResponseData() {
    if (this.logResponseData) {
      OmLog.info(LOG_TAG, new StringBuilder().append("got Http Response Data: ").append(this.responseData).toString());
    }
    return this.responseData;
  }

  /**
   * The name match ignores case, and when a header repeats, the last match wins. The result is
   * null before any response or when the header is absent.
   */
  public final String getResponseHeader(String headerName) {
    String retHeader = null;
    if (this.headers != null) {
      for (int i = 0; i < this.headers.length; i++) {
        Header header = this.headers[i];
        if (header.getName().compareToIgnoreCase(headerName) == 0)
          retHeader = header.getValue();
      }
      OmLog.info(LOG_TAG, new StringBuilder().append("got Header name:").append(headerName).append("value:").append(retHeader).append(" end").toString());
    }

    return retHeader;
  }

  public final int getStatusCode() {
    OmLog.info(LOG_TAG, new StringBuilder().append("got Http Response Code: ").append(String.valueOf(this.statusCode)).toString());
    return this.statusCode;
  }

  /**
   * Empty unless followHtmlRedirect was set and the request reached execution.
   */
  public final String getTargetUri() {
    return this.targetUri;
  }

  public final String getUserAgent() {
    return this.userAgent;
  }

  public final boolean isFollowHtmlRedirect() {
    return this.followHtmlRedirect;
  }

  public final void setAllowHtmlRedirect(boolean allow) {
    this.followHtmlRedirect = allow;
  }

  public final void setContentType(String inContentType) {
    this.contentType = inContentType;
  }

  public final void setEncodingType(String inEncodingType) {
    this.encodingType = inEncodingType;
  }

  public final void setLogResponseData(boolean log) {
    this.logResponseData = log;
  }

  public final void setLogUrl(boolean log)
  {
    this.logUrl = log;
  }

  /**
   * Entry point of the worker thread started by startWorker.
   */
  @Override
  public final void run() {
    performRequest();
  }
}
