package za.sollaRex.OpenMobile.auth.gc.state;

import javax.net.ssl.HttpsURLConnection;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.auth.gis.states.LookupState;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class GcLookupState extends LookupState {
    public GcLookupState(final StateMachine st) {
        super("GCLookupState", st);
    }

    @Override
    public final void handleNoGisTags(final HttpResponse2 message) {
        // if status code is 302, follow the redirect to the next page.
        // Otherwise leave it to the superclass.

        if (message.getResponseCode() == HttpsURLConnection.HTTP_MOVED_TEMP) {
            redirectCount++;

            final GisUtil gisUtil = new GisUtil(label);
            final String URL = gisUtil.getRedirectURL(message);

            if (StringUtils.isNullOrEmpty(URL)) {
                OmLog.logDiagInfoEx(label, "Error: 302 Location header not found");
                notifyLookupFailure(14402);
            } else {
                super.continueLookup(URL);
            }
        } else {
            super.handleNoGisTags(message);
        }
    }
}
