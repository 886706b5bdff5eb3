package com.evtavia.rtn;

import java.io.File;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

/**
 * Posts the RTN records to the CDB server; the records being sent are dropped once the server took them.
 */
final class RTNHttpSender implements HttpCallback {
    final RTNRecordManager owner;
    HttpInterface httpClient = null;

    public RTNHttpSender(RTNRecordManager owner, String name) {
        this.owner = owner;
        this.httpClient = new HttpInterface(this, name);
    }

    public final HttpInterface getHttpClient() {
        return this.httpClient;
    }

    @Override
    public final void httpInterfaceCallback(RequestInfo request) {
        int statusCode = this.httpClient.getStatusCode();
        if (statusCode != 200) {
            OmLog.error(this.owner.logTag, "RTN upload failed, HTTP status code: ", String.valueOf(statusCode));
            return;
        }
        OmLog.info(this.owner.logTag, "RTN records uploaded");
        synchronized (this.owner) {
            new File(RTNRecordManager.getSendingRecordStoreFileName()).delete();
        }
    }

    public final void sendHttpRequest(String url, int requestType, String data) {
        this.httpClient.sendHttpRequest(url, requestType, data);
    }
}
