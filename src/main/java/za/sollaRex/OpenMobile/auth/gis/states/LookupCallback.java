/*
 * Translates the HTTP result of a lookup request for its LookupState. 200 and 302 replies go to
 * processHttpResponse, and every other outcome is recorded as an error trace and reported through
 * notifyLookupFailure.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

final class LookupCallback extends ResponseHandler {

    final LookupState owner;

    LookupCallback(LookupState owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(HttpResponse2 response) {

        OmLog.error(owner.label, String.format("Http error. Code = %d", response.getResponseCode()));
        owner.addErrorTrace(String.valueOf(response.getResponseCode()), response.getThrowable().getMessage());
        // Transport errors report -2, the same code used below for negative HTTP status values.
        owner.notifyLookupFailure(-2);
    }

    @Override
    public final void onSuccess(HttpResponse2 response) {

        switch (response.getResponseCode()) {
            case 200:
            case 302:
                owner.processHttpResponse(response);
                break;

            default:
                OmLog.error(owner.label, String.format("GIS failure: HTTP code = %d", response.getResponseCode()));
                owner.addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
                // A negative status is grouped with transport errors as -2. Any other unexpected
                // status, for example 404 or 500, reports 17001.
                if (response.getResponseCode() < 0) {
                    owner.notifyLookupFailure(-2);
                } else {
                    owner.notifyLookupFailure(17001);
                }

                break;
        }
    }
}
