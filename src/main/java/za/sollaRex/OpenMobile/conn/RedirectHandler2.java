/*
 * Handles two kinds of messages for a ConnectionManager. Message 6 removes the networks in the
 * manager's lazyFlushList through its wifiSM. Message 7 carries an authentication result, and only
 * GisAuthNotification results are acted on. Response codes 14407 and 17050 send a monthly
 * analytics event, start a NetLocationTask with true, and may open a redirect or local content
 * page in a viewer activity. Code 20003 disconnects and starts a NetLocationTask with false. Every
 * other message or response code is ignored.
 */
package za.sollaRex.OpenMobile.conn;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.net.MalformedURLException;
import java.net.URL;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.DateUtil;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.auth.AuthNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

final class RedirectHandler2 extends Handler {

    /**
     * Shared manager supplying the context, wifiSM, lazyFlushList and disconnect used by every
     * branch below.
     */
    final ConnectionManager manager;

    RedirectHandler2(ConnectionManager connectionManager)
    {
        manager = connectionManager;
    }

    /**
     * Delegates to the one-argument constructor, so the result is the same handler bound to the
     * given manager.
     */
    RedirectHandler2(ConnectionManager connectionManager, byte accessMarker)
    {
        this(connectionManager);
    }

    /**
     * Opens the URI in whatever activity handles ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK is needed
     * because the manager's context may not be an Activity.
     */
    private void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.context.startActivity(intent);
    }

    /**
     * Returns true only when the string parses as a URL whose protocol is exactly "http" or
     * "https". A string with protocol "ftp" returns false, and a scheme-less string such as
     * "portal/page" throws MalformedURLException, which is logged and also yields false.
     */
    private static boolean isHttpUrl(String url)
    {
        boolean result = false;
        try {          
            URL u = new URL(url);
            if (u.getProtocol()==null) {
                OmLog.error("OM.ConnectionManagerSM", "no protocol");
                return result;
            }
            if ("http".equals(u.getProtocol())  || "https".equals(u.getProtocol())) {
                result = true;
            }
        } catch (MalformedURLException e) {
            OmLog.error("OM.ConnectionManagerSM", "invalid url exception: ", e.getMessage());           
        }        
        return result;
    }

    @Override
    public final void handleMessage(Message msg) {        
        // Only what values 6 and 7 do anything; any other message is dropped silently.
        switch(msg.what) {     

            // remove the configured networks queued for flushing
            case 6: {
                // The whole pending flush list is passed in one call rather than one network at a
                // time.
                manager.wifiSM.removeConfiguredNetworks(this.manager.lazyFlushList);
            }
            break;

            // process an authentication result
            case 7: {
                // The sender is expected to put an AuthNotification in msg.obj; any other type
                // would fail this cast.
                final AuthNotification authNotification = (AuthNotification)msg.obj;
                if (null == authNotification) {
                    OmLog.error("OM.ConnectionManagerSM", "error processing auth result");
                }

                // A non-GIS notification, or a null one, skips all post-authentication work.
                if (authNotification instanceof GisAuthNotification) {
                    final GisAuthNotification gisAuthNotification =  (GisAuthNotification)authNotification;
                    if (null == gisAuthNotification) {
                        OmLog.error("OM.ConnectionManagerSM", "error in gis auth result");
                        return;
                    }

                    // The response code selects the follow-up; codes other than these three are
                    // ignored.
                    switch (gisAuthNotification.getResponseCode()) {
                        case 14407:
                        case 17050: {
                            // The event is sent at most once for each distinct calendar string: if
                            // the current value equals the last one sent, the event and both
                            // stores are skipped.
                            final String stime = DateUtil.getCurrentCal();
                            if (!stime.equals(App.getLastOnnetSentCal())) {
                                OmLog.info("OM.ConnectionManagerSM","OnNet current cal: ", stime, " last GA sent cal: ", App.getLastOnnetSentCal());
                                ClientTracker.sendEvent("connection", "monthlyOnNet", stime, 1L);
                                App.setLastOnnetSentCal(stime);          // set it in runtime obj for filter already sent
                                ApplicationPrefs.getInstance(this.manager.context).setLastOnNetSentCal(stime);   // set it in global prefs data
                            }
                            // Started on every successful result, whether or not the analytics
                            // event was sent.
                            new NetLocationTask(this.manager, true).start();

                            // With no active Wi-Fi network, or no network record on it, no page is
                            // opened.
                            final WifiNetwork anetwork = ConnectionManager.getActiveWifiNetwork();
                            if (null != anetwork) {
                                if (null == anetwork.networkRecord) {
                                    OmLog.error("OM.ConnectionManagerSM", "network record is null");
                                    return;
                                }
                                // The record's flag chooses the page source: true uses the URL
                                // returned by the gateway in the notification, false uses the
                                // record's own local content URL.
                                if (anetwork.networkRecord.getGatewayReturnedURLFlag()) {
                                    if (null != gisAuthNotification) {
                                        final String redirectionUrl = gisAuthNotification.getRedirectionUrl();
                                        // The URL must be non-empty and use http or https before
                                        // it is parsed and opened; otherwise the reason is logged
                                        // and nothing opens.
                                        if (!StringUtils.isNullOrEmpty(redirectionUrl) && isHttpUrl(redirectionUrl)) {
                                           OmLog.info("OM.ConnectionManagerSM","redirection url is ", redirectionUrl);
                                           Uri uri = Uri.parse(redirectionUrl);
                                           if (null != uri) {
                                              openUri(uri);
                                           }
                                           else {
                                              OmLog.info("OM.ConnectionManagerSM", "gateway URI is null");
                                           }
                                        } else {
                                            OmLog.info("OM.ConnectionManagerSM", "invalid/missing gateway redirect url" );
                                        }
                                    } else {
                                        OmLog.error("OM.ConnectionManagerSM", "no auth result");
                                    }
                                } else {
                                    final String localContentUrl =  anetwork.networkRecord.getLocalContentURL();
                                    // The same checks as for the gateway URL apply to the local
                                    // content URL.
                                    if  (!StringUtils.isNullOrEmpty(localContentUrl) && isHttpUrl(localContentUrl)) {
                                        OmLog.info("OM.ConnectionManagerSM"," redirection url is set to  " + localContentUrl);
                                        final Uri uri = Uri.parse(localContentUrl);
                                        if (null != uri) {
                                           openUri(uri);
                                        } else {
                                            OmLog.info("OM.ConnectionManagerSM", "local content uri is null");
                                        }
                                    } else {
                                        OmLog.info("OM.ConnectionManagerSM", "invalid/missing local content url" );
                                    }
                                }
                            } else {
                                OmLog.error("OM.ConnectionManagerSM", "no active network to doPostGisSuccessTasks");
                            }
                        }
                        break;

                        // Disconnects first, with RankAction.NONE, and only then starts the
                        // location task with false.
                        case 20003: {
                            this.manager.disconnect(RankAction.NONE);
                            new NetLocationTask(this.manager, false).start();
                        }
                        break;
                    }
                }
            }
            break;
        }
    }
}
