/*
 * Drives the HTTP side of provisioning: it owns an HttpInterface that reports back to
 * httpInterfaceCallback, which branches on the status code. A 200 advances a two-step flow. With
 * step REQUEST_AUTHORIZED, it builds the profile download URL, stores the response cookie and
 * sends that request, then moves to JOB_REQUEST_SUCESS. With JOB_REQUEST_SUCESS, it hands the
 * response to startDownload and, if resources were found, starts the download thread. Codes 401,
 * 403 and 404 end provisioning as INVALID_PIN, except a 403 with a stored pin, which re-runs
 * activation. Every other code is an error that may schedule a retry.
 */
package za.sollaRex.OpenMobile.Update;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.URLEncoder;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class ProvisionHttpCallback implements HttpCallback {
    final ProvisionManager updater;
    /**
     * Created once in the constructor and reused for every request of this callback, so its status
     * code and response data always belong to the most recent request.
     */
    HttpInterface httpClient = null;

    public ProvisionHttpCallback(ProvisionManager outer, String clientID) {
        updater = outer;
        // Passing this as the callback is what routes each response of the client into
        // httpInterfaceCallback.
        this.httpClient = new HttpInterface(this, clientID);
    }

    public final HttpInterface getHttpClient() {
        return this.httpClient;
    }

    public final void httpInterfaceCallback(RequestInfo state) {
        // Holding this object's lock serializes callbacks, so reads and updates of provisionStep
        // and the state machine from one response do not interleave with another.
        synchronized(this) {
            int statusCode = this.httpClient.getStatusCode();
            switch (statusCode) {
                case 200: {
                    ProvisionManager outer = updater;
                    HttpInterface httpClient = this.httpClient;
                    ProvisionStep step = outer.provisionStep;
                    if (outer.provisionStep == step) {
                        String response = httpClient.getResponseData();
                        String profileDownloadURL;
                        Config prov_config;
                        ApplicationPrefs appPrefs;

                        switch (step) {
                            case REQUEST_AUTHORIZED: {
                                prov_config = Config.getInstance(outer.context);
                                appPrefs = ApplicationPrefs.getInstance(outer.context);

                                // Update mode asks the config for a per-client URL; otherwise the
                                // URL is built by hand. For example, clientID abc, profileId P1
                                // and testMode false give
                                // <updateURL>?id=abc&profileid=P1.V0&test=false&acceptszip=true.
                                if (outer.updateMode) {
                                    profileDownloadURL = prov_config.getUpdateUrl(appPrefs
                                        .getClientID()) + "&acceptszip=true";
                                } else {
                                    StringBuffer uri = new StringBuffer();

                                    uri.append(prov_config.getUpdateURL());
                                    uri.append("?id=");
                                    // The one-argument URLEncoder.encode uses the platform default
                                    // charset; a space in an id becomes +.
                                    uri.append(URLEncoder.encode(appPrefs.getClientID()));
                                    uri.append("&profileid=");
                                    uri.append(URLEncoder.encode(outer.profileId + ".V0"));
                                    uri.append("&test=");

                                    if (outer.testMode) {
                                        uri.append("true");
                                    } else {
                                        uri.append("false");
                                    }

                                    uri.append("&acceptszip=true");

                                    profileDownloadURL = uri.toString();
                                }

                                try {
                                    // Stores the authorization response's Set-Cookie header in the
                                    // WebView cookie store against the download URL. If this
                                    // throws, provisioning ends as INVALID_PIN and no download
                                    // request is sent.
                                    CookieSyncManager.createInstance(outer.context).sync();
                                    CookieManager.getInstance().setCookie(profileDownloadURL,
                                            httpClient.getResponseHeader("Set-Cookie"));
                                } catch (Exception e) {
                                    OmLog.error("OM.ProvisionManager", "Exception occured :" + e.getMessage());
                                    outer.stateMachine.setState(UpdateState.IDLE);
                                    outer.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED,
                                            ProvisionResult.INVALID_PIN);
                                    return;
                                }

                                OmLog.info("OM.ProvisionManager", "sendHttpRequest to download profile");
                                httpClient.sendHttpRequest(profileDownloadURL, 0, null);
                                // Set only after the request is issued, so the next 200 response
                                // is treated as the resource list rather than as authorization.
                                outer.provisionStep = ProvisionStep.JOB_REQUEST_SUCESS;
                                break;
                            }

                            case JOB_REQUEST_SUCESS: {
                                // When startDownload returns false, nothing further happens in
                                // this method: no state change and no intent.
                                if (outer.startDownload(response)) {
                                    OmLog.info("OM.ProvisionManager", "Resources found");
                                    outer.startDownloadThread();
                                }
                                break;
                            }

                            // Any other step on a 200 resets to IDLE and broadcasts the current
                            // step with the manager's last result.
                            default:
                                OmLog.error("OM.ProvisionManager",
                                        String.format("unknown detailed state  ", step.toString()));
                                outer.stateMachine.setState(UpdateState.IDLE);
                                outer.sendProvisionIntent(outer.provisionStep, outer.lastResult);
                                break;
                        }
                    } else {
                        OmLog.error("OM.ProvisionManager",
                                "State mismatch! Discarding state: " + step.toString());
                    }
                    break;
                }
                // Rejected pin: reset to IDLE, broadcast INVALID_PIN, record an activation error
                // and confirm the profile as NotActivated.
                case 401:
                    OmLog.info("OM.ProvisionManager", "pin mismatch");
                    updater.stateMachine.setState(UpdateState.IDLE);
                    updater.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.INVALID_PIN);
                    updater.handler.recordActivationError();
                    updater.sendActivationConfirm(updater.profileId,
                            "0.000", updater.pin, updater.email, "NotActivated");
                    break;
                case 403:
                    // With a pin on file, a 403 resets to IDLE and calls activate again with the
                    // stored profile and pin, starting a new request. The break sits inside the
                    // if, so the no-pin path below runs only for a null or empty pin.
                    if (!StringUtils.isNullOrEmpty(updater.pin)) {
                        OmLog.info("OM.ProvisionManager", "Authorizing the request");
                        updater.stateMachine.setState(UpdateState.IDLE);
                        updater.activate(updater.profileId, updater.pin, true);
                        break;
                    }
                    OmLog.info("OM.ProvisionManager", "no pin");
                    // Without a pin, the last-update time is recorded before failing as
                    // INVALID_PIN; unlike 401 and 404, no activation error is recorded.
                    ApplicationPrefs.getInstance(updater.context).setLastUpdate();
                    updater.stateMachine.setState(UpdateState.IDLE);
                    updater.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.INVALID_PIN);
                    updater.sendActivationConfirm(updater.profileId,
                            "0.000", updater.pin, updater.email, "NotActivated");
                    break;
                // Handled like 401, including the recorded activation error and the NotActivated
                // confirmation.
                case 404:
                    OmLog.info("OM.ProvisionManager", "not found");
                    updater.stateMachine.setState(UpdateState.IDLE);
                    updater.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.INVALID_PIN);
                    updater.handler.recordActivationError();
                    updater.sendActivationConfirm(updater.profileId,
                            "0.000", updater.pin, updater.email, "NotActivated");
                    break;
                default: {
                    // Anything you are not explicitly mapping is an error.
                    ProvisionResult result = ProvisionResult.ACTIVATION_ERROR;
                    updater.handler.recordActivationError();
                    // Negative codes mean the request failed before a status arrived, as the log
                    // shows. For example, -1 yields SERVER_ERROR, while 500 keeps
                    // ACTIVATION_ERROR; both record an activation error.
                    if (statusCode < 0) {
                        result = ProvisionResult.SERVER_ERROR;
                        OmLog.error("OM.ProvisionManager",
                                "socket exception: " + this.httpClient.getExceptionMessage());
                    } else {
                        OmLog.error("OM.ProvisionManager",
                                "server error: " + this.httpClient.getStatusCode());
                    }

                    // A pending update is parked as UPDATE_PENDING with a retry scheduled;
                    // otherwise the machine goes IDLE. The completion intent is sent in both
                    // cases.
                    if (updater.stateMachine.updatePending) {
                        updater.stateMachine.setState(UpdateState.UPDATE_PENDING);
                        updater.scheduleRetry();
                    } else {
                        updater.stateMachine.setState(UpdateState.IDLE);
                    }
                    updater.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, result);
                    break;
                }
            }
        }
    }

    /**
     * Requests sent through here share the single client, so their responses arrive in
     * httpInterfaceCallback and are read against the current provisionStep.
     */
    public final void sendHttpRequest(String url, int type, String data) {
        this.httpClient.sendHttpRequest(url, type, data);
    }
}
