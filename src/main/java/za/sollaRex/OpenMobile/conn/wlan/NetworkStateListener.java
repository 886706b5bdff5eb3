/*
 * Maps each Wi-Fi network state change to link events for WifiLinkManager and keeps the manager's
 * linkState, associated flag and current access point in step with it. For most states the handler
 * first refreshes connection info, then dispatches one event built from a clone of
 * currentAccessPoint and records the new state. On a disconnect or failure it cancels the connect
 * timeout, reports an IP failure if none was sent yet, reports the disconnect and clears the
 * access point. LinkTimeoutHandler shares the linkState and reconnecting fields, so the two
 * classes decide together which failure gets reported.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAuthenticatingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkIPFailedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.ObtainIPAddrEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiNetworkChangedEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.LinkState;

final class NetworkStateListener extends EventReceiver {
    final WifiLinkManager manager;

    @Override
	public final void onEvent(OMEvent omEvent) {
        // The cast throws ClassCastException if this receiver is ever subscribed to any other
        // event type.
        onEvent((OMWiFiNetworkChangedEvent) omEvent);
    }

    public final void onEvent(OMWiFiNetworkChangedEvent networkStateEvent) {
        // A null event is ignored entirely, with no log and no state change.
        if (networkStateEvent != null) {
            LinkState detailedState = networkStateEvent.getDetailedState();
            String bssid = networkStateEvent.getBssid();
            WifiLinkManager linkmgr = manager;
            OmLog.info("OM.WifiManager", "onNetworkStateChanged",
                    " BSSID: ", bssid, " detailed state: ", detailedState);
            boolean reset = false;
            LinkState linkstate = detailedState;

            // Only the disconnecting, disconnected and failed states set reset; every other state
            // refreshes connection info before the switch below reads currentAccessPoint.
            switch (linkstate) {
            default:
                break;
            case LINK_DISCONNECTING:
            case LINK_DISCONNECTED:
            case LINK_FAILED:
                reset= true;
            	break;
            }

            if (!reset)
                linkmgr.refreshConnectionInfo();

            switch (detailedState) {
            default:
                // States without a case of their own are only recorded, with no event sent.
                manager.linkState = detailedState;
                break;
            case LINK_DISCONNECTING:
                LinkDisconnectingEvent disconnectFailedEvent = new LinkDisconnectingEvent(
                        manager.currentAccessPoint.clone());
                manager.dispatchLinkEvent(disconnectFailedEvent);
                manager.linkState = detailedState;
                break;

            case LINK_DISCONNECTED:
            case LINK_FAILED:
                    // associated goes false and the timeout is cancelled before any event is
                    // dispatched, so listeners see the link as already down.
                    manager.associated = false;
                    manager.cancelConnectTimeout();
                    // The IP failure is sent only when the previous state was obtaining an address
                    // and LinkTimeoutHandler has not already reported. Example: the timeout fires
                    // during address acquisition, sends LinkIPFailedEvent and sets reconnecting,
                    // so this later disconnect sends no second failure.
                    if (manager.linkState == LinkState.LINK_OBTAINING_IPADDR
                            && !manager.reconnecting) {
                        OmLog.error("OM.WifiManager", "failed to obtain ip!");
                        LinkIPFailedEvent failedEvent = new LinkIPFailedEvent(
                                manager.currentAccessPoint.clone());
                        manager.dispatchLinkEvent(failedEvent);
                    }

                    // The disconnect event needs both a non-empty SSID on the current access point
                    // and a non-empty BSSID in the state event. Otherwise nothing is reported and
                    // the access point is not cleared.
                    if (!StringUtils.isNullOrEmpty(manager.currentAccessPoint.ssid) && 
                    		bssid != null && bssid.length() > 0) {
                        OmLog.info("OM.WifiManager", "disconnected from",
                                manager.currentAccessPoint.ssid, manager.currentAccessPoint.bssid);
                        LinkDisconnectedEvent disconnectedEvent = new LinkDisconnectedEvent(
                                manager.currentAccessPoint.clone());
                        manager.dispatchLinkEvent(disconnectedEvent);
                        // The access point is cleared only after the disconnect event has been
                        // built from it and dispatched.
                        manager.currentAccessPoint.clear();
                    }
                    
                    manager.linkState = LinkState.LINK_IDLE;
                    manager.linkState = detailedState;
                break;

            case LINK_CONNECTING:
                LinkConnectingEvent connectionEvent = new LinkConnectingEvent(
                        manager.currentAccessPoint.clone());
                manager.dispatchLinkEvent(connectionEvent);
                manager.linkState = detailedState;
                break;

            case LINK_CONNECTED:

                // A repeated CONNECTED state is logged and skipped, so associated, the timeout
                // cancel and the connected event happen once per connection.
                if (manager.linkState == LinkState.LINK_CONNECTED)
                    OmLog.info("OM.WifiManager", "ignoring duplicate CONNECTED state");
                else {
                    manager.associated = true;
                    manager.cancelConnectTimeout();
                    LinkConnectedEvent connectedEvent = new LinkConnectedEvent(
                            manager.currentAccessPoint.clone());
                    manager.dispatchLinkEvent(connectedEvent);
                }

                manager.linkState = detailedState;
                break;

            case LINK_OBTAINING_IPADDR:
                OmLog.info("OM.WifiManager", "obtaining ip address");
                ObtainIPAddrEvent obipaEvent = new ObtainIPAddrEvent(
                        manager.currentAccessPoint.clone());
                manager.dispatchLinkEvent(obipaEvent);
                manager.linkState = detailedState;
                break;

            case LINK_AUTHENTICATING:
                LinkAuthenticatingEvent authEvent = new LinkAuthenticatingEvent(
                        manager.currentAccessPoint.clone());
                manager.dispatchLinkEvent(authEvent);
                manager.linkState = detailedState;
                break;
                
            // No event is sent for these states; they only update linkState.
            case LINK_SCANNING:
            case VERIFYING_POOR_LINK:
            case UNKNOWN:
                // keep the obtaining-ip state while waiting for an address
                if (manager.linkState != LinkState.LINK_OBTAINING_IPADDR)
                    manager.linkState = detailedState;
                break;
            }
        }
    }

    NetworkStateListener(WifiLinkManager linkmgr) {
        super();
        manager = linkmgr;
    }

    NetworkStateListener(WifiLinkManager wifiLinkManager, byte b) {
    	this(wifiLinkManager);
    }
}
