/*
 * Holds one HTTP request: its type, URL, method code, optional post body, id, sync flag, creation
 * time and retry count. The constructor sets every value and the getters read them; only the retry
 * count changes afterwards, through incrementRetryCount.
 */
package za.sollaRex.OpenMobile.http;

public final class RequestInfo
{
  private String requestUrl = null;
  private int requestMethod = 3;
  private int requestId = 0;
  private long timestamp;
  private int type;
  private String postData = null;
  private int retryCount;
  private boolean sync = false;

  public RequestInfo(int type1, String url, int method, String postData1, int id, boolean sync1) {
    this.type = type1;
    this.requestUrl = url;
    this.requestMethod = method;
    this.postData = postData1;
    this.requestId = id;
    // Creation time in epoch milliseconds, fixed here and returned by getTS.
    this.timestamp = System.currentTimeMillis();
    this.retryCount = 0;
    this.sync = sync1;
  }

  public final String getPostData() {
    return this.postData;
  }

  public final int getRequestId() {
    return this.requestId;
  }

  public final int getRequestMethod() {
    return this.requestMethod;
  }

  public final String getRequestUrl() {
    return this.requestUrl;
  }

  public final int getRetryCount() {
    return this.retryCount;
  }

  public final boolean getSync() {
    return this.sync;
  }

  public final long getTS() {
    return this.timestamp;
  }

  public final void incrementRetryCount()
  {
    // Counts up from the zero set in the constructor, with no upper bound here.
    this.retryCount += 1;
  }
}
