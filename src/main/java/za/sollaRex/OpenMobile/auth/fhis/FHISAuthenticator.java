/*
 * Performs an automatic captive-portal login. login() matches the current SSID/BSSID and the
 * pre-auth page body against the stored network data to choose which HTML element holds the login
 * form. It then fetches the lookup page through FhisUtil and stores that form's action URL,
 * parameters and method in fields, which sendRequest submits with redirects followed, passing the
 * reply to the POST or GET callback. Each failure point records an sqmFhisErrorCode leaf and
 * broadcasts an FHISAuthNotification through notifyConnectionManager, which needs setAccumulator
 * to have been called first. The amIOn list, retry count and Handler are shared with
 * FHISAmIOnCallback.
 */
package za.sollaRex.OpenMobile.auth.fhis;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import android.os.Handler;

import java.net.URL;
import java.util.ArrayList;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.auth.AuthNotification;
import za.sollaRex.OpenMobile.auth.AuthResponseBase;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.auth.FhisAuthResponse;
import za.sollaRex.OpenMobile.network.data.AutoPlayAction;
import za.sollaRex.OpenMobile.network.data.AutoPlayEntry;
import za.sollaRex.OpenMobile.network.data.NetworkDataMap;
import za.sollaRex.OpenMobile.network.data.NetworkState;
import za.sollaRex.OpenMobile.network.data.PageData;
import za.sollaRex.OpenMobile.network.data.SuccessData;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;
import za.sollaRex.OpenMobile.http2.client.FormParams;

public final class FHISAuthenticator implements Authenticator {
    /**
     * Parent accumulator supplied by setAccumulator; loginAccumulator is added into it whenever a
     * result is reported or a login form is parsed.
     */
    protected CompositeAccumulator accumulator;
    /**
     * actionMethod, actionUrl and actionParams are written only by parseLoginForm and read by
     * sendRequest; they keep their previous values until a later parse overwrites them.
     */
    String actionMethod;
    URL actionUrl;
    FormParams actionParams;
    /**
     * Raw list of AmIOnTarget entries: the first entry's URL becomes lookupUrl, and
     * FHISAmIOnCallback matches response bodies against the response strings of the entries.
     */
    ArrayList amIOnList;
    String lookupUrl;
    /**
     * Recreated at the start of every login so that each attempt's diagnostics are collected
     * separately.
     */
    CompositeAccumulator loginAccumulator;
    FhisUtil mFhisHelper;
    private String sniffUrl;
    /**
     * Starts at 0 in the public constructor; FHISAmIOnCallback compares it against 2 for errors
     * and 6 for mismatched bodies.
     */
    int amIOnRetries;
    /**
     * Created during construction, so it is bound to the Looper of the constructing thread;
     * FHISAmIOnCallback posts its delayed retries here.
     */
    final Handler handler = new Handler();

    /**
     * Chains to the protected constructor, then sets the default sniff URL, a retry count of zero
     * and the FhisUtil helper used by every parsing step.
     */
    public FHISAuthenticator() {
        this("FHISAuthenticator", "OM.FHISAuthenticator");
        this.sniffUrl = "http://sniff.gslb.vendor.example";
        this.amIOnRetries = 0;
        this.mFhisHelper = new FhisUtil();
    }

    protected FHISAuthenticator(String name, String tag) {
        super();
    }

    /**
     * Fetches and parses lookupUrl (the first amIOn target's URL), not the pre-auth body; a null
     * result is treated by callers as an unreadable page.
     */
    private Document getPageDocument() {
        Document retDocument = null;
        retDocument = this.mFhisHelper.getJsoupObject(this.lookupUrl);

        return retDocument;
    }

    /**
     * Resolves, from the fetched document and lookupUrl, the base URL against which the form's
     * action is resolved; a null document is logged and yields null.
     */
    private URL findRedirectUrl(Document pageDocument) {
        URL retUrl = null;
        if(pageDocument != null) {
            retUrl = this.mFhisHelper.findBaseUrl(pageDocument, this.lookupUrl);
        } else {
            OmLog.info("OM.FHISAuthenticator", "Jsoup could not read the document/html page source");
        }

        return retUrl;
    }

    /**
     * Returns true only when the selected element exists, a redirect URL is known and all three
     * action fields come back non-null. A missing element reports 22004, incomplete action data
     * reports 22007, and tagPara is always recorded as selectedTag first.
     */
    private boolean parseLoginForm(String tagPara, Document pageDocument, URL redirectLoadUrl) {
        boolean loginSuccess = false;

        Element selectTag = this.mFhisHelper.extractLoginContent(pageDocument, tagPara);
        this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("selectedTag", tagPara));
        if(selectTag != null) {
            if(redirectLoadUrl != null) {
                this.actionUrl = this.mFhisHelper.getActionUrl(selectTag, redirectLoadUrl);
                this.actionParams = this.mFhisHelper.getActionUrlParams(pageDocument);
                this.actionMethod = this.mFhisHelper.getActionMethod(selectTag);
                OmLog.debug("OM.FHISAuthenticator", " URL: ", this.actionUrl, " PARAMS: ", String.valueOf(this.actionParams), " METHOD: ", this.actionMethod);
                this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("loginUrl", String.valueOf(this.actionUrl)));
                this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("loginUrlParams", String.valueOf(this.actionParams)));
                this.accumulator.addAccumulator(this.loginAccumulator);
                if(this.actionUrl != null && this.actionParams != null && this.actionMethod != null) {
                    loginSuccess = true;
                    return loginSuccess;
                }

                this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22007)));
                FHISAuthNotification authNotification = new FHISAuthNotification(22007);
                this.notifyConnectionManager(authNotification);
                return loginSuccess;
                
            }

            // This path only logs and returns false: no notification is broadcast for a missing
            // redirect URL.
            OmLog.error("OM.FHISAuthenticator", "redirect/captive page url not found");
            return loginSuccess;
        }

        this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22004)));
        FHISAuthNotification authNotification2 = new FHISAuthNotification(22004);
        this.notifyConnectionManager(authNotification2);
        return loginSuccess;
    }

    /**
     * Example: an empty list returns the default sniffUrl and logs an error; for [t1, t2] it
     * returns t1.getUrl() and ignores t2. A null list throws at size(), which login catches and
     * reports as 22008.
     */
    public final String getLookupUrl(ArrayList amIOnTargets) {
        String retUrl = this.sniffUrl;
        if(amIOnTargets.size() == 0) {
            OmLog.error("OM.FHISAuthenticator", String.format("No sniff URL configured, using default: %s", new Object[]{this.sniffUrl}));
        } else {
            retUrl = ((AmIOnTarget) amIOnTargets.get(0)).getUrl();
        }

        return retUrl;
    }

    @Override
    public final void initialize() {
    }

    /**
     * Failure codes by step: no pre-auth body gives 22002, no network-data map 22006, no page data
     * for this SSID/BSSID 22001, no autoplay entry 22003, and an unreadable page 22004; success
     * submits the parsed form with sendRequest.
     */
    @Override
    public final void login(AuthResponseBase authResponseBase) {
        try {
            OmLog.logDiagInfoEx("OM.FHISAuthenticator", "******** LOGIN ********");
            // Any other AuthResponseBase subtype throws a ClassCastException here, which the catch
            // below reports as 22008.
            FhisAuthResponse fhisAuthResponse = ((FhisAuthResponse)authResponseBase);
            NetworkState fhisLoginDataObject = fhisAuthResponse.getFhisLoginData();
            String captivePageResult = fhisAuthResponse.getPreAuthResponseBody();
            NetworkDataMap fhisUrlDataMap = fhisLoginDataObject.getFhisNetworkData();
            String ssid = fhisLoginDataObject.getSsid();
            String bssid = fhisLoginDataObject.getBssid();
            this.amIOnList = fhisAuthResponse.getAmIOnList();
            boolean loginSuccess = false;
            // Must run before any page fetch, because getPageDocument and findRedirectUrl read
            // lookupUrl.
            this.lookupUrl = this.getLookupUrl(this.amIOnList);
            this.loginAccumulator = new CompositeAccumulator("FhisLoginInfo");
            this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("ssid", ssid));
            this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("bssid", bssid));
            if(captivePageResult != null) {
                this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("CaptivePageSource", captivePageResult));
                if(fhisUrlDataMap != null) {
                    PageData pageData = this.mFhisHelper.ifSsidBssidExists(fhisUrlDataMap, ssid, bssid);
                    if(pageData != null) {
                        // A non-null result means a stored pattern for this page data matched the
                        // captive page body, which is recorded as regexMatch true.
                        SuccessData fhisSuccessDataObject = this.mFhisHelper.getFhisSuccessParams(pageData, captivePageResult);
                        if(fhisSuccessDataObject != null) {
                            this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("regexMatch", Boolean.toString(true)));
                            AutoPlayEntry autoPlayEntryObject = this.mFhisHelper.ifActionIDExists(pageData, fhisSuccessDataObject, ssid);
                            this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("actionId", fhisSuccessDataObject.getActionid()));
                            if(autoPlayEntryObject != null) {
                                String actionIdPara = autoPlayEntryObject.getReplay();
                                AutoPlayAction autoPlayActionObject = autoPlayEntryObject.getFhisAutoPlayAction();
                                Document pageDocument = this.getPageDocument();
                                if(pageDocument != null) {
                                    URL redirectLoadUrl = this.findRedirectUrl(pageDocument);
                                    String autoPlayActionType = this.mFhisHelper.getAutoPlayActionType(actionIdPara, autoPlayActionObject);
                                    String autoPlayActionId = this.mFhisHelper.getAutoPlayActionId(actionIdPara, autoPlayActionObject);
                                    // The autoplay entry's action type and id pick the element
                                    // that parseLoginForm reads, through findSeletTag, rather than
                                    // the first "form" used when no pattern matched.
                                    loginSuccess = this.parseLoginForm(this.mFhisHelper.findSeletTag(autoPlayActionType, autoPlayActionId), pageDocument, redirectLoadUrl);
                                } else {
                                    this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22004)));
                                    this.notifyConnectionManager(new FHISAuthNotification(22004));
                                }
                            } else {
                                this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22003)));
                                FHISAuthNotification authNotification = new FHISAuthNotification(22003);
                                this.notifyConnectionManager(authNotification);
                            }

                            // After the 22003 or 22004 branches above, loginSuccess is still
                            // false, so this error log also runs after the notification has been
                            // sent.
                            if(loginSuccess) {
                                this.sendRequest(this.actionUrl, this.actionParams, this.actionMethod);
                                return;
                            } else {
                                OmLog.error("OM.FHISAuthenticator", "Fhis url and/or params required to get online does not exists");
                                return;
                            }
                        } else {
                            OmLog.info("OM.FHISAuthenticator", "Regex does not exists in fhis database");
                            this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("regexMatch", Boolean.toString(false)));
                            // Fallback when no pattern matched: the generic "form" tag is parsed
                            // from the lookup page.
                            Document pageDocument = this.getPageDocument();
                            loginSuccess = this.parseLoginForm("form", pageDocument, this.findRedirectUrl(pageDocument));
                            
                            if(loginSuccess) {
                                this.sendRequest(this.actionUrl, this.actionParams, this.actionMethod);
                                return;
                            } else {
                                OmLog.error("OM.FHISAuthenticator", "Fhis url and/or params required to get online does not exists");
                                return;
                            }
                        }
                    } else {
                        FHISAuthNotification authNotification = new FHISAuthNotification(22001);
                        this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22001)));
                        this.notifyConnectionManager(authNotification);
                    }
                } else {
                    this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22006)));
                    FHISAuthNotification authNotification = new FHISAuthNotification(22006);
                    this.notifyConnectionManager(authNotification);
                }
            } else {
                this.loginAccumulator.addLeafAccumulator(new LeafAccumulator("sqmFhisErrorCode", Integer.toString(22002)));
                FHISAuthNotification authNotification = new FHISAuthNotification(22002);
                this.notifyConnectionManager(authNotification);
            }
        }
        catch(Exception e) {
            OmLog.error("OM.FHISAuthenticator", e.getMessage());
            EventCenter.getInstance().broadcast(new OMAuthenticatorEvent(new FHISAuthNotification(22008)));
        }
    }
    
    @Override
    public final void logoff(String reason) {
    }

    /**
     * Attaches loginAccumulator to the parent before broadcasting, so its diagnostics are already
     * in place when listeners receive the event; a null accumulator throws here.
     */
    protected final void notifyConnectionManager(AuthNotification authNotification) {
        this.accumulator.addAccumulator(this.loginAccumulator);
        OMAuthenticatorEvent loginOutEvent = new OMAuthenticatorEvent(authNotification);
        EventCenter.getInstance().broadcast(loginOutEvent);
    }

    /**
     * The method is compared case-insensitively and passed to sendHttpRequest as 1 for "post" and
     * 0 for "get"; any other value sends nothing and reports nothing. The parameters' toString()
     * is passed as the body in both cases, and a new client is created for each call.
     */
    private void sendRequest(URL url, FormParams formParams, String method) {
        String formUrl = null;
        String bodyParams = null;

        HttpInterface httpClient = new ApacheRequestFactory().getApacheInstance(StoragePaths.appName);
        formUrl = url.toString();
        httpClient.setFollowHttpRedirects(true);
        bodyParams = formParams.toString();
        if(method.equalsIgnoreCase("post")) {
            httpClient.sendHttpRequest(formUrl, 1, bodyParams, new FHISPostResponseCallback(this));
        } else if(method.equalsIgnoreCase("get")) {
            httpClient.sendHttpRequest(formUrl, 0, bodyParams, new FHISGetResponseCallback(this));
        }
    }

    @Override
    public final void setAccumulator(CompositeAccumulator accumulator) {
        this.accumulator = accumulator;
    }

    @Override
    public final void setAuthRetryEnabled(boolean enabled) {
    }

    @Override
    public final void setUserCreds(String username, String password) {
    }

    @Override
    public final void uninitialize() {
    }
}
