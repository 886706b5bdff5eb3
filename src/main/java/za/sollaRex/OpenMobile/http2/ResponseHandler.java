/*
 * Base handler that receives result messages on its Looper's thread and routes them to callbacks
 * by the message's what code. Success, error and cancel also remove the request, keyed by arg1,
 * from the client's pending map. Subclasses must implement onSuccess and onError, while onCancel,
 * onRetry and onStart default to doing nothing.
 */
package za.sollaRex.OpenMobile.http2;

import android.os.Handler;
import android.os.Message;

public abstract class ResponseHandler extends Handler {

    /**
     * When null, pending-request cleanup is skipped and the callbacks still run.
     */
    protected HttpRequestClient client;

    @Override
    public void handleMessage(Message msg) {
        // The int is autoboxed to an Integer key for the map lookups below.
        int nativeID = msg.arg1;
         switch (msg.what) {
           case 1: // success
                        if (client != null && client.pendingRequests.containsKey(nativeID)) {
                            client.pendingRequests.remove(nativeID);
                        }
                        onSuccess((HttpResponse2) msg.obj);
                        break;

           case 2: // error
                        if (client != null && client.pendingRequests.containsKey(nativeID)) {
                            client.pendingRequests.remove(nativeID);
                        }                    
                        onError((HttpResponse2) msg.obj);
                        break;
                        
           case 3: // cancel
                        if (client != null && client.pendingRequests.containsKey(nativeID)) {
                            client.pendingRequests.remove(nativeID);
                        }                    
                        onCancel((HttpResponse2) msg.obj);
                        break;
                        
           // Retry and start leave the pending entry in place, since the request is still running.
           case 4: // retry
                        onRetry((HttpResponse2) msg.obj);
                        break;
                        
           case 5: // start
                        onStart((HttpResponse2) msg.obj);
                        break;
         }
    }

    abstract public void onError(HttpResponse2 rr);

    abstract public void onSuccess(HttpResponse2 rr);

    public void onCancel(HttpResponse2 rr) {
        
    }

    public void onRetry(HttpResponse2 rr) {
        
    }

    public void onStart(HttpResponse2 rr) {
        
    }
}
