/*
 * Runs the GIS logoff as a state. onEnter reads the logout URL from the payload and sends a
 * request to it with 4-second connect and read timeouts, and LogoutCallback calls back into
 * handleLogoutResponse or finishLogout. Every path in the code below ends in finishLogout, which
 * posts a LogoffDoneEvt carrying the accumulated diagnostics: a missing payload, an empty URL, an
 * HTTP failure, a parse failure and any GIS response code.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.auth.gis.events.LogoffDoneEvt;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.auth.gis.payloads.LogoutPayload;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * Logoff state. This class OnEnter() method starts the logoff process.
 *
 */
public final class LogoutState extends GisState {

    public LogoutState(StateMachine _iAncestor) {
        super("LoggingOutState", _iAncestor);
    }

    /**
     * Posts the logoff-done event; the logoff always ends here, whatever the outcome.
     */
    final void finishLogout() {

        LogoffDoneEvt lLogOutDoneEvt = new LogoffDoneEvt();
        // Attaching the accumulator passes the diagnostics gathered during the logout, such as the
        // LogoutURL and GISMessage leaves, on with the event.
        lLogOutDoneEvt.setAccumulator(accumulator);
        super.postEvent(lLogOutDoneEvt);
    }

    final void handleLogoutResponse(HttpResponse2 response) {

        String lResponseBody = response.getResponseBody();
        OmLog.logDiagInfo(label, "AP/Gateway response: ", lResponseBody, "\n");

        GisUtil lParser = new GisUtil(label);
        // A null result is handled below as a protocol error, meaning no GIS logout tags were
        // found in the body.
        GisMessage lApMessage = lParser.getGISInfo(lResponseBody);
        if (null != lApMessage) {
            super.addLeafAccumulator(new LeafAccumulator("GISMessage", lApMessage.toString()));
            OmLog.info(label, String.format("received: %s", lApMessage.toString()));

            // Only code 150 counts as success. Any other code is logged as a failure, yet both
            // paths finish the same way, so the outcome shows only in the logs and the GISMessage
            // leaf.
            switch (lApMessage.getResponseCode()) {
                // logout success
                case 150:
                    OmLog.info(label, "Logout success");
                    finishLogout();
                    break;

                default:
                    OmLog.info(label, String.format("got GIS response code: %d", lApMessage.getResponseCode()));
                    OmLog.logDiagInfoEx(label, String.format("GIS logout failed. unkown error %d", lApMessage.getResponseCode()));
                    finishLogout();
                    break;
            }

        } else {
            OmLog.info(label, "Protocol error. GIS logout tags not found");
            finishLogout();
        }
    }

    /**
     * Performs the logout.
     */
    @Override
    public final void onEnter() {

        LogoutPayload lPayload = (LogoutPayload) super.getPayload();
        // A missing payload or URL ends the logout at once without sending any request, so the
        // state machine can still move on.
        if (lPayload == null) {
            OmLog.error(label, "logout payload is null, posting logut success");
            this.finishLogout();
            return;
        }

        String lUrl = lPayload.getLogoutUrl();
        if (StringUtils.isNullOrEmpty(lUrl)) {
            OmLog.error(label, "No GIS logout URL, sending GIS LogOff Success");
            finishLogout();
            return;
        }

        super.addLeafAccumulator(new LeafAccumulator("LogoutURL", lUrl));


        // A new HTTP client is created for each logout, keyed by the application name from
        // StoragePaths.
        HttpInterface httpInterface = new ApacheRequestFactory().getApacheInstance(StoragePaths.appName);

        // set the timeouts and send the request
        httpInterface.setConnectTimeout(4000);
        httpInterface.setReadTimeout(4000);
        // The callback holds this state so its response methods can reach handleLogoutResponse and
        // finishLogout.
        httpInterface.sendHttpRequest(lUrl, 0, null, new LogoutCallback(this));
    }
}
