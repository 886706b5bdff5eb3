/*
 * Drives the lookup phase of a GIS login by following HTTP redirects and meta-refresh pages until
 * a response carries a parsable GIS message, then posting the matching event to the owning state
 * machine. onEnter resets the redirect count, current URL and referrer, then startLookup either
 * processes a response already held in the start payload or requests the start URL. Each response
 * goes through processHttpResponse: a parsed GisMessage goes to processGISInfo, which
 * authenticates, retries after a proxy delay or fails, and anything else goes to handleNoGisTags.
 * Every failure passes through notifyLookupFailure, and diagnostics build up on the shared
 * accumulator.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.auth.gis.events.AuthSuccessEvt;
import za.sollaRex.OpenMobile.auth.gis.events.AuthenticateEvt;
import za.sollaRex.OpenMobile.auth.gis.events.LookupFailedEvt;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.auth.gis.payloads.StartPayload;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * Lookup state
 */
public class LookupState extends GisState {

    /**
     * Counts redirects and meta-refreshes followed since onEnter; handleNoGisTags fails the lookup
     * once it exceeds 6.
     */
    protected int redirectCount;
    /**
     * Passed to AuthenticateEvt as the referrer; startLookup replaces the default from onEnter
     * with the payload response's URL or the start URL.
     */
    String referrerUrl;
    /**
     * Last URL sent by continueLookup; processProxyResposne requests it again when a proxy message
     * gives no next URL.
     */
    String currentUrl;

    public LookupState(StateMachine owner) {
        this("LookupState", owner);
    }

    public LookupState(String label, StateMachine owner) {
        super(label, owner);
    }

    /**
     * Form the next request and send it
     *
     * @param lookupUrl URL to request
     */
    public void continueLookup(String lookupUrl) {

        // Records the current redirect count and the URL in diagnostics, then sends the request
        // with a LookupCallback bound to this state, so the response is handled in this state's
        // context.
        OmLog.info(label, String.format("lookup URL: %s", lookupUrl));
        super.addLeafAccumulator(new LeafAccumulator("GISRedirectCount", String.valueOf(redirectCount)));
        super.addLeafAccumulator(new LeafAccumulator("LookupURL", lookupUrl));
        HttpInterface httpInterface = new ApacheRequestFactory().getApacheInstance(StoragePaths.appName);

        httpInterface.sendHttpRequest(lookupUrl, 0, null, new LookupCallback(this));
        // Kept so a proxy-detected retry without a next URL can repeat this request.
        currentUrl = lookupUrl;
    }

    /**
     * Handles a response without GIS tags by status: 200 checks for an already-logged-in marker
     * and otherwise looks for a meta-refresh URL, 302 reads the redirect URL, and any other status
     * records the code and body and fails with -2.
     */
    public void handleNoGisTags(HttpResponse2 response) {

        String nextUrl;
        GisUtil gisUtil;
        String responseText;
        switch (response.getResponseCode()) {
            case 200:
                responseText = response.getResponseBody();
                StartPayload payload = (StartPayload) super.getPayload();
                String amIOn = payload.getAmIOnresponse();

                // The already-logged-in check runs only when the payload supplies a marker string;
                // a null or empty marker goes straight to the meta-refresh search.
                if (!StringUtils.isNullOrEmpty(amIOn) &&
                        responseText.contains(amIOn)) {
                    OmLog.logDiagInfoEx(label, "GIS already logged in");
                    // Success is posted without any further request, so the lookup ends here.
                    AuthSuccessEvt evt = new AuthSuccessEvt(null, 14407, null);
                    evt.setAccumulator(accumulator);
                    super.postEvent(evt);
                    return;
                } else {
                    gisUtil = new GisUtil(label);
                    nextUrl = gisUtil.getMetarefreshURL(responseText);

                    // A 200 page with neither the marker nor a meta-refresh URL cannot lead
                    // anywhere, so the lookup fails.
                    if (StringUtils.isNullOrEmpty(nextUrl)) {
                        OmLog.logDiagInfoEx(label, "Error: location not GIS capable");
                        notifyLookupFailure(17103);
                        return;
                    }

                    // A meta-refresh counts as a redirect. Example: entering with 6 already
                    // followed, the count becomes 7, 7 > 6 fails with 17502, so at most six
                    // follow-ups happen per lookup.
                    redirectCount++;

                    if (redirectCount > 6) {
                        OmLog.logDiagInfoEx(label, "GIS failure, redirect count exceeded!!!");
                        notifyLookupFailure(17502);
                        return;
                    }

                    OmLog.info(label, "got metarefresh URL: " + nextUrl);
                }
                break;

            case 302:
                // The count rises before the Location header is read, so a seventh 302 fails even
                // if it carries a usable URL.
                redirectCount++;

                if (redirectCount > 6) {
                    OmLog.logDiagInfoEx(label, "GIS failure, redirect count exceeded!!!");
                    notifyLookupFailure(17502);
                    return;
                }

                gisUtil = new GisUtil(label);
                nextUrl = gisUtil.getRedirectURL(response);
                if (StringUtils.isNullOrEmpty(nextUrl)) {
                    OmLog.logDiagInfoEx(label, "Error: 302 Location header not found");
                    notifyLookupFailure(14402);
                    return;
                }
                OmLog.info(label, "got redirect URL: " + nextUrl);
                break;

            default:
                OmLog.logDiagInfoEx(label, String.format("unhandled Http status code: %d", response.getResponseCode()));
                super.addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
                notifyLookupFailure(-2);
                return;
        }

        // Reached only from a 200 with a meta-refresh URL or a 302 with a redirect URL; every
        // other path has already returned.
        continueLookup(nextUrl);
    }

    /**
     * Records the reason with result "0", then posts a LookupFailedEvt carrying the same reason
     * and the accumulator, so callers see one failure event per path.
     */
    protected void notifyLookupFailure(int reason) {

        addAuthenticationResult(reason, "0");

        LookupFailedEvt lLookFailed = new LookupFailedEvt(reason);
        lLookFailed.setAccumulator(accumulator);
        super.postEvent(lLookFailed);
    }

    @Override
    public void onEnter() {

        super.onEnter();
        // Reset on each entry so a new lookup starts from zero redirects and no current URL.
        redirectCount = 0;
        currentUrl = "";
        referrerUrl = "http://sniff.gslb.example";

        // The payload cast assumes the state was entered with a StartPayload; a null payload is
        // handled in startLookup.
        StartPayload startPayload = (StartPayload) getPayload();
        startLookup(startPayload);


    }

    /**
     * Dispatches on message type, then response code: type 100 with code 0 posts AuthenticateEvt
     * with the login and abort URLs, type 110 with code 200 goes to proxy handling, and every
     * other pair fails with the code chosen by its case.
     */
    protected void processGISInfo(GisMessage lMessageInfo) {

        super.addLeafAccumulator(new LeafAccumulator("GISMessage", lMessageInfo.toString()));
        int lMessageType = lMessageInfo.getMessageType();
        int lResponseCode = lMessageInfo.getResponseCode();
        OmLog.info(label, String.format("message type: %d responseCode: %d", lMessageType, lResponseCode));

        switch (lMessageType) {
            // initial redirect
            case 100:
                switch (lResponseCode) {
                    case 0: {
                        // Login URL, location id and location name are stored in diagnostics
                        // before the event carrying the same data is posted.
                        super.addLeafAccumulator(new LeafAccumulator("loginUrl", lMessageInfo.getLoginURL()));
                        super.addLeafAccumulator(new LeafAccumulator("locationId", lMessageInfo.getAccessLocation()));
                        super.addLeafAccumulator(new LeafAccumulator("locationDescription", lMessageInfo.getLocationName()));

                        // referrerUrl here is the value startLookup set, not the last redirect
                        // URL.
                        AuthenticateEvt evt = new AuthenticateEvt(referrerUrl, lMessageInfo.getLoginURL(), lMessageInfo.getAbortLoginURL());
                        evt.setAccumulator(accumulator);
                        super.postEvent(evt);
                        break;
                    }

                    case 105:
                        OmLog.logDiagInfoEx(label,
                                String.format("message type: INITIAL_REDIRECT, response code: %d", lResponseCode));
                        notifyLookupFailure(17105);
                        break;

                    case 255:
                        OmLog.logDiagInfoEx(label,
                                String.format("message type: INITIAL_REDIRECT, response code: %d", lResponseCode));
                        notifyLookupFailure(17255);
                        break;

                    default:
                        OmLog.logDiagInfoEx(label,
                                String.format("unhandled GIS response code during INITIAL_REDIRECT: %d", lResponseCode));
                        notifyLookupFailure(17001);
                        break;
                }
                break;

            // proxy detected
            case 110:
                switch (lResponseCode) {
                    case 200:
                        OmLog.logDiagInfoEx(label,
                                String.format("message type: PROXY_DETECTED, response code: %d", lResponseCode));
                        processProxyResposne(lMessageInfo);
                        break;

                    case 255:
                        OmLog.logDiagInfoEx(label,
                                String.format("message type: PROXY_DETECTED, response code: %d", lResponseCode));
                        notifyLookupFailure(17255);
                        break;

                    default:
                        OmLog.logDiagInfoEx(label,
                                String.format("unhandled GIS response code for message PROXY_DETECTED: %d", lResponseCode));
                        notifyLookupFailure(17001);
                        break;
                }
                break;

            default:
                OmLog.logDiagInfoEx(label, String.format("unhandled message type: %d", lMessageType));
                notifyLookupFailure(17001);
                break;
        }

    }

    /**
     * Logs the body, then tries to parse a GIS message; when none is found, the URL and body are
     * stored under AuthDiscovery before the status-based handling.
     */
    public void processHttpResponse(HttpResponse2 response) {

        String responseText = response.getResponseBody();
        OmLog.logDiagInfo(label, "AP/Gateway response: ", responseText, "\n");

        GisUtil gisUtil = new GisUtil(label);
        GisMessage gisMessage = gisUtil.getGISInfo(responseText);
        if (gisMessage != null) {
            OmLog.info(label, String.format("Parsed info: %s", gisMessage.toString()));
            processGISInfo(gisMessage);
        } else {
            CompositeAccumulator traceAuthDiscovery = new CompositeAccumulator("AuthDiscovery");
            LeafAccumulator traceUrl = new LeafAccumulator("URL", response.getURL());
            traceAuthDiscovery.addLeafAccumulator(traceUrl);
            LeafAccumulator traceAuthDiscoveryResponse = new LeafAccumulator("Response", responseText);
            traceAuthDiscovery.addLeafAccumulator(traceAuthDiscoveryResponse);
            super.addAccumulator(traceAuthDiscovery);
            handleNoGisTags(response);
        }
    }

    /*
     * Proxy Detected : Determine the time to sleep and the next URL.
     *
     * Sleep for the prescribed amount of time, then request the next URL,
     * or the previous URL again if none was given.
     */
    protected void processProxyResposne(GisMessage lMsg) {

        // A null message fails with 17001 instead of retrying.
        int lSleepTime = 0;
        String nextUrl;

        if (lMsg == null) {
            OmLog.error(label, "null GISMessage object received");
            notifyLookupFailure(17001);
            return;
        }

        lSleepTime = lMsg.getDelay();

        if (lSleepTime > 0) {
            OmLog.info(label, String.format("Proxy sleep value: %d", lSleepTime));
            try {
                // The delay is in seconds and sleeps the calling thread; for example a delay of 3
                // sleeps 3000 ms. An interruption is only logged, and the lookup carries on.
                Thread.sleep(lMsg.getDelay() * 1000);
            } catch (InterruptedException lExc) {
                OmLog.logDiagInfoEx(label, "processProxyResposne Proxy Detect Sleep Interrupted");
            }
        }

        // we want to relaunch the current request (after the sleep) unless we have a valid
        // "next url" in the  GISMessage.
        nextUrl = lMsg.getNextURL();
        OmLog.logDiagInfoEx(label,
                "processing next url from proxy: ", StringUtils.isNullOrEmpty(nextUrl) ? "empty next url" : nextUrl);
        // If nextUrl is empty, then we're going to use the last url
        if (StringUtils.isNullOrEmpty(nextUrl)) {
            // Falling back to currentUrl repeats the last request after the delay.
            nextUrl = currentUrl;
        }

        // Each proxy retry target is recorded as its own AuthLoginURLTrace entry before the
        // request is sent.
        CompositeAccumulator traceAuthLoginURL = new CompositeAccumulator("AuthLoginURLTrace");
        LeafAccumulator traceUrl = new LeafAccumulator("URL", nextUrl);
        traceAuthLoginURL.addLeafAccumulator(traceUrl);
        super.addAccumulator(traceAuthLoginURL);
        continueLookup(nextUrl);
    }

    protected void startLookup(StartPayload startPayload) {
        // A null payload fails with 17001 before any request is made.
        if (startPayload == null) {
            OmLog.error(label, "No sniff URL configured");
            notifyLookupFailure(17001);
            return;
        }

        HttpResponse2 response = startPayload.getHttpResonseData();
        // A response already in the payload is processed without sending a new request, and its
        // URL becomes the referrer; otherwise the start URL is both the referrer and the first
        // request.
        if (response != null) {
            referrerUrl = response.getURL();
            processHttpResponse(response);
        } else {
            referrerUrl = startPayload.getStartUrl();
            continueLookup(referrerUrl);
        }
    }
}
