/*
 * Relays the HTTP result of the logout request back to its LogoutState. 200 and 302 replies are
 * handed to the state for parsing, while transport errors and any other status codes are recorded
 * as an error trace and end the logout directly.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

final class LogoutCallback extends ResponseHandler {

    final LogoutState owner;

    LogoutCallback(LogoutState owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(HttpResponse2 response) {
        OmLog.error(owner.label, String.format("Http error. Code = %d", response.getResponseCode()));
        owner.addErrorTrace(String.valueOf(response.getResponseCode()), response.getThrowable().getMessage());
        // Even on a transport error the logout is finished, so the state machine still gets its
        // done event.
        owner.finishLogout();
    }

    @Override
    public final void onSuccess(HttpResponse2 response) {
        int lRetCode = response.getResponseCode();
        OmLog.info(owner.label, "HTTP code returned(logoff state): ", lRetCode);
        switch (lRetCode) {
            case 200:
            case 302:
                owner.handleLogoutResponse(response);
                break;

            default:
                OmLog.error(owner.label, String.format("GIS logout failure: HTTP code = %d", lRetCode));
                owner.addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
                owner.finishLogout();
                break;
        }
    }
}
