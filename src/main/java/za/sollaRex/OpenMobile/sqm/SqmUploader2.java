/*
 * Sends one client record over HttpInterface and acts as its callback. On HTTP 200 it posts a
 * write message to the static handler, and ClientRecordHandler then saves the record and lowers
 * the counter. Other statuses are logged and retried once. When the retry fails too, the owner's
 * counter is decremented directly.
 */
package za.sollaRex.OpenMobile.sqm;

import android.os.Bundle;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class SqmUploader2 implements HttpCallback {
    HttpInterface httpClient;
    final SQMClientHelper owner;

    public SqmUploader2(final SQMClientHelper owner1, final String name) {
        this.owner = owner1;
        this.httpClient = null;
        this.httpClient = new HttpInterface(this, name);
    }

    public final HttpInterface getHttpClient() {
        return this.httpClient;
    }

    @Override
    public final void httpInterfaceCallback(final RequestInfo requestInfo) {
        synchronized (this) {
            // The callback acts only while the owner's counter equals idleValue, the value the
            // listener set when it started this upload.
            if (this.owner.pendingRequests.get() == this.owner.idleValue) {
                if (this.httpClient.getStatusCode() == 200) {
                    final Message message = new Message();
                    final Bundle data = new Bundle();
                    data.putString(SQMClientHelper.ACTION_KEY, SQMClientHelper.ACTION_WRITE);
                    message.setData(data);
                    SQMClientHelper.messageHandler.sendMessage(message);
                } else {
                    OmLog.e("OM.SQMClientHelper", String.format("Failed to upload SQM client record: HTTP status=%d", new Object[]{this.httpClient.getStatusCode()}));
                    if (this.httpClient.getResponseData() != null) {
                        OmLog.e("OM.SQMClientHelper", this.httpClient.getResponseData());
                    }
                    // Allows one retry: at count 0 the request is marked 1 and resent, while a
                    // failure at count 1 gives up and decrements the counter so later ONLINE
                    // events can upload again.
                    if (requestInfo.getRetryCount() <= 0) {
                        OmLog.i("OM.SQMClientHelper", "Retrying...");
                        requestInfo.incrementRetryCount();
                        this.httpClient.sendHttpRequest(requestInfo);
                    } else {
                        this.owner.pendingRequests.getAndDecrement();
                    }
                }
            }
        }
    }

    public final void sendHttpRequest(final String s, final int n, final String s2) {
        this.httpClient.sendHttpRequest(s, n, s2);
    }
}
