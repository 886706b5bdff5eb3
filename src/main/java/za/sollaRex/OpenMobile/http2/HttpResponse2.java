/*
 * Serializable result of one request, filled through package-private setters by RequestBase and
 * read by ResponseHandler callbacks. It holds the request URL, status code, body, headers, any
 * failure and a redirect target.
 */
package za.sollaRex.OpenMobile.http2;

import java.io.Serializable;
import java.util.Map;

public final class HttpResponse2 implements Serializable {
    
    
    private final String url;

    private int code;
    private String body;
    private String targetUri;
    
    private Map headers;
    private Throwable exception;

    /**
     * The URL is fixed at construction; the other fields stay null or 0 until a setter runs.
     */
    protected HttpResponse2(String requestUrl) {
        url = requestUrl;
    }
    
    /**
     * Setters are package-private, so only classes in this package can fill a response.
     */
    final void setCode(int responseCode) { code = responseCode; }
    
    final void setBody(String data) { body = data; }

    final void setException(Throwable e) { exception = e; }
    
    final void setHeaders(Map headerMap) { headers = headerMap; }
    
    final void setTargetUri(String uri) { targetUri = uri; }

    public final Map getHeaderFields() { return headers; }

    public final String getResponseBody() { return body; }

    /**
     * Every redirect status collapses to 302, so callers can test for one value: 307 returns 302,
     * while 200 or 404 return unchanged. The original redirect code cannot be read back from this
     * object.
     */
    public final int getResponseCode() {
        switch (code) {
            case 301:
            case 302:
            case 303:
            case 307:
            case 308:
                return 302;
        }
        return code;
    }

    public final String getTargetUri() { return targetUri; }

    public final Throwable getThrowable() { return exception; }

    public final String getURL() { return url; }

 }
