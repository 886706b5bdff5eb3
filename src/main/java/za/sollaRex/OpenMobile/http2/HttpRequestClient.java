/*
 * Client that keeps connect and read timeout values in its own RequestSettings object, filled
 * through overridden setters.
 */
package za.sollaRex.OpenMobile.http2;

import java.util.concurrent.ConcurrentHashMap;

public class HttpRequestClient extends RequestBase {

    private static final String TAG = "OM. " + HttpRequestClient.class.getSimpleName();
    
    /**
     * Created with this client and final, so both setters below write to the same settings
     * instance.
     */
    private final RequestSettings settings = new RequestSettings(this);
    private int retryCount = 0;

    protected ConcurrentHashMap pendingRequests = new ConcurrentHashMap();

    // INTERFACE IMPLEMENTATION ******************************************************************************************************

  
    @Override
    public void setConnectTimeout(int value) {
        // The value is stored unchecked, so zero or negative values pass through unchanged.
        settings.connectTimeout = value;
    }
  
    @Override
    public void setReadTimeout(int value) {
        settings.readTimeout = value;
    }



}
