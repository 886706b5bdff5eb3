package za.sollaRex.OpenMobile.config;

import java.util.Date;
import java.util.List;

import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.database.RecentConnectionStore;
import za.sollaRex.OpenMobile.events.OMConnectionResultEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMRecentConnectionHistoryEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.NetworkType;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Records Wi-Fi connection results in the recent connection history and broadcasts each recorded
 * entry. Only CONNECTION_FAILED and CONNECTED are recorded; other statuses and non-Wi-Fi events
 * are ignored.
 */
final class WifiResultListener extends EventReceiver {
    final ConnectionHistoryRecorder owner;

    WifiResultListener(ConnectionHistoryRecorder owner)    {
        this.owner = owner;
    }//WifiResultListener().

    public final void onEvent(final OMConnectionResultEvent event) {
        ConnectionStatus eventState = event.getStatus();

        if (event.getNetworkType().equals(NetworkType.WIFI)) {
            switch (eventState)
            {
            case CONNECTION_FAILED:
                try {
                    // Recording runs on its own thread named "OM.recordHistory", so the store
                    // writes do not hold up event delivery. Failures inside it are only logged.
                    new za.sollaRex.OpenMobile.Util.CrashAwareThread(new Runnable() {
                        public void run() {
                            try {
                                // The network must be a WifiNetwork; anything else throws
                                // ClassCastException, which is caught and logged below.
                                WifiNetwork network = (WifiNetwork)event.getNetwork();
                                String sSsid = network.getSSID();

                                // With no SSID nothing is stored and no history event is
                                // broadcast.
                                if (StringUtils.isNullOrEmpty(sSsid)) {
                                    OmLog.i("EventReciverClientHistory", "SSID is null or empty, not writing ClientHistory");
                                    return;
                                } else {
                                    ConnectionMode connectionMode = event.getConnectionMode();
                                    int connectionStatus = event.getStatusCode();
                                    Object extras = event.getExtras();

                                    int rtnStatus = 0;
                                    // A numeric String in extras becomes rtnStatus. Any other
                                    // extras, or a string that does not parse, leaves 0.
                                    if ((extras != null) && (extras instanceof String)) {
                                        String rtnStatusStr = (String)extras;

                                        if (!StringUtils.isNullOrEmpty(rtnStatusStr)) {
                                            try {
                                                rtnStatus = Integer.parseInt(rtnStatusStr);
                                            } catch (NumberFormatException e3) {
                                                OmLog.e("EventReciverClientHistory", "rtnStatus: ", e3.getMessage());
                                                rtnStatus = 0;
                                            }
                                        }
                                    }

                                    int requreAuth = network.requiresAuthentication() ? 1 : 0;

                                    RecentConnectionStore config = RecentConnectionStore.getInstance(owner.context);
                                    NetworkInfo2 info = new NetworkInfo2();
                                    info.setSsid(sSsid);
                                    info.setBssid(network.bssid);

                                    // Empty instead of null, so the loop below skips only the
                                    // event's own BSSID; with no BSSID, every associated one is
                                    // recorded.
                                    String networkBssid = network.bssid != null ? network.bssid : "";

                                    // This status is the only difference from the CONNECTED branch
                                    // (0 here, 1 there); keep the two branches in step.
                                    info.setConnectionStatus(0);
                                    info.setConnectionStatusCode(connectionStatus);
                                    try {
                                        info.setConnect_mode(connectionMode.ordinal());
                                    } catch (EnumConstantNotPresentException e) {
                                        OmLog.e("EventReciverClientHistory", e.getMessage());
                                    }
                                    info.setDirId(network.getDirID());

                                    info.setRtnStatus(rtnStatus);
                                    info.setRequreAuth(requreAuth);

                                    info.setExclusive(network.isExclusive());
                                    // Time of recording on this thread, not the time of the event.
                                    info.setTimeStamp(StringUtils.getDateTimeString(new Date(), owner.context));

                                    // The event's own BSSID is stored with 1, then every other
                                    // BSSID associated with the same SSID is stored with 0 using
                                    // the same info object. Example: associated A, B, C and event
                                    // BSSID B give B with 1, A and C with 0.
                                    config.recordRecentConnection(info, 1);

                                    if (sSsid != null) {
                                        List bssids = NetworkService.getInstance().getAssociatedBSSIDs(sSsid);
                                        if (bssids != null) {
                                            for (String bssid : (List<String>) bssids) {
                                                if ((bssid != null) && (!bssid.equals(networkBssid))) {
                                                    info.setBssid(bssid);
                                                    config.recordRecentConnection(info, 0);
                                                }
                                            }
                                        }
                                    }

                                    // The loop overwrote the BSSID in info; restore the event's
                                    // own before broadcasting it.
                                    info.setBssid(network.bssid);
                                    EventCenter.getInstance().broadcast(new OMRecentConnectionHistoryEvent(info));
                                }
                            } catch (NumberFormatException e) {
                                OmLog.e("EventReciverClientHistory", e.getMessage());
                            } catch (Exception e) {
                                OmLog.e("EventReciverClientHistory", e.getMessage());
                            }
                        }
                        }, "OM.recordHistory").start();
                } catch (Exception e1) {
                    OmLog.e("EventReciverClientHistory", e1.getMessage());
                }
                break;
            case CONNECTED:
                    try {
                        new za.sollaRex.OpenMobile.Util.CrashAwareThread(new Runnable() {
                            public void run() {
                                try {
                                    WifiNetwork network = (WifiNetwork)event.getNetwork();
                                    String sSsid = network.getSSID();

                                    if (StringUtils.isNullOrEmpty(sSsid)) {
                                        OmLog.i("EventReciverClientHistory", "SSID is null or empty, not writing ClientHistory");
                                        return;
                                    } else {
                                        ConnectionMode connectionMode = event.getConnectionMode();
                                        int connectionStatus = event.getStatusCode();
                                        Object extras = event.getExtras();

                                        int rtnStatus = 0;
                                        if ((extras != null) && (extras instanceof String)) {
                                            String rtnStatusStr = (String)extras;

                                            if (!StringUtils.isNullOrEmpty(rtnStatusStr)) {
                                                try {
                                                    rtnStatus = Integer.parseInt(rtnStatusStr);
                                                } catch (NumberFormatException e3) {
                                                    OmLog.e("EventReciverClientHistory", "rtnStatus: ", e3.getMessage());
                                                    rtnStatus = 0;
                                                }
                                            }
                                        }

                                        int requreAuth = network.requiresAuthentication() ? 1 : 0;

                                        RecentConnectionStore config = RecentConnectionStore.getInstance(owner.context);
                                        NetworkInfo2 info = new NetworkInfo2();
                                        info.setSsid(sSsid);
                                        info.setBssid(network.bssid);

                                        String networkBssid = network.bssid != null ? network.bssid : "";

                                        // 1 marks a successful connection; the failed branch
                                        // writes 0.
                                        info.setConnectionStatus(1);
                                        info.setConnectionStatusCode(connectionStatus);
                                        try {
                                            info.setConnect_mode(connectionMode.ordinal());
                                        } catch (EnumConstantNotPresentException e) {
                                            OmLog.e("EventReciverClientHistory", e.getMessage());
                                        }
                                        info.setDirId(network.getDirID());

                                        info.setRtnStatus(rtnStatus);
                                        info.setRequreAuth(requreAuth);

                                        info.setExclusive(network.isExclusive());
                                        info.setTimeStamp(StringUtils.getDateTimeString(new Date(), owner.context));

                                        config.recordRecentConnection(info, 1);

                                        if (sSsid != null) {
                                            List bssids = NetworkService.getInstance().getAssociatedBSSIDs(sSsid);
                                            if (bssids != null) {
                                                for (String bssid : (List<String>) bssids) {
                                                    if ((bssid != null) && (!bssid.equals(networkBssid))) {
                                                        info.setBssid(bssid);
                                                        config.recordRecentConnection(info, 0);
                                                    }
                                                }
                                            }
                                        }

                                        // Restore the event's BSSID, which the loop above
                                        // overwrote.
                                        info.setBssid(network.bssid);
                                        EventCenter.getInstance().broadcast(new OMRecentConnectionHistoryEvent(info));
                                    }
                                } catch (NumberFormatException e) {
                                    OmLog.e("EventReciverClientHistory", e.getMessage());
                                } catch (Exception e) {
                                    OmLog.e("EventReciverClientHistory", e.getMessage());
                                }
                            }
                            }, "OM.recordHistory").start();
                    } catch (Exception e) {
                        OmLog.e("EventReciverClientHistory", e.getMessage());
                    }
                break;
              default:break;
            }
        }
    }

    /**
     * Only OMConnectionResultEvent may be delivered here; any other type throws
     * ClassCastException.
     */
    @Override
    public final void onEvent(OMEvent event) {
        onEvent((OMConnectionResultEvent) event);
    }
}
