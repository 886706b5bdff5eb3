/*
 * Wraps an HttpInterface for RtnKeyManager. The constructor registers this object as the
 * interface's callback, requests go out through sendHttpRequest, and each finished request comes
 * back to httpInterfaceCallback. There, a non-200 status is only logged. Request id 1 hands the
 * response body to the owner's key-exchange processing, and id 2 only logs any non-empty server
 * message.
 */
package com.evtavia.rtn;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class RtnHttpCallback implements HttpCallback {
    final RtnKeyManager owner;
    HttpInterface httpClient = null;

    public RtnHttpCallback(RtnKeyManager owner, String name) {
        this.owner = owner;
        this.httpClient = new HttpInterface(this, name);
    }

    public final HttpInterface getHttpClient() {
        return this.httpClient;
    }

    @Override
    public final void httpInterfaceCallback(RequestInfo request) {
        // A null request is logged and dropped without reading any status or response.
        if (request == null) {
            OmLog.error(RtnKeyManager.logTag, "Recived null userReq object in callback");
        } else {
            int statusCode = this.httpClient.getStatusCode();
            if (statusCode != 200) {
                OmLog.error(RtnKeyManager.logTag, "Received HTTP status code: ", String.valueOf(statusCode));
            } else {
                try {
                    int requestId = request.getRequestId();
                    String responseData = this.httpClient.getResponseData();
                    // Ids other than 1 and 2 are ignored.
                    switch (requestId) {
                        case 1:
                            this.owner.processKeyExchangeResponse(responseData);
                            break;
                        case 2:
                            if (responseData != null && responseData.length() > 0) {
                                OmLog.debug(RtnKeyManager.logTag, "Message from Server: ", responseData);
                            }
                        default:
                    }
                } catch (Exception e) {
                    OmLog.error(RtnKeyManager.logTag, e.getMessage());
                }

            }
        }
    }

    public final void sendHttpRequest(String url, int requestType, String data, int requestId) {
        this.httpClient.sendHttpRequest(url, requestType, data, requestId);
    }
}
