/*
 * Relays Wi-Fi state change events to a WifiLinkManager, logging each transition and storing it in
 * the manager's wifiState field. On state 1, logged as Wi-Fi disabled, it dispatches a
 * link-disconnected event and cancels notification 0.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.app.NotificationManager;
import android.content.Context;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class WifiStateChangeListener extends EventReceiver {
    final WifiLinkManager manager;

    @Override
	public final void onEvent(OMEvent omEvent) {
        // Any event that is not an OMWiFiStateChangeEvent makes this cast throw
        // ClassCastException.
        onEvent((OMWiFiStateChangeEvent) omEvent);
    }

    public final void onEvent(OMWiFiStateChangeEvent stateChangeEvent) {
        if (stateChangeEvent != null) {
            int prevState = stateChangeEvent.getPreviousWiFiState();
            int newState = stateChangeEvent.getCurrentWiFiState();
            OmLog.info("OM.WifiManager",
                	"Received Wi-Fi status changed from " + 
                	WifiLinkManager.getHumanReadableWifiState(prevState) 
                	+ " to " + 
                	WifiLinkManager.getHumanReadableWifiState(newState));
            
            if (newState == 1) {
                OmLog.info("OM.WifiManager", "WIFI disabled - sending LinkDisconnected");
                // Reads the state stored by the previous event, so this check must run before
                // wifiState is overwritten below; a stored state of 4 suppresses the disconnect
                // event.
                if (manager.wifiState != 4) {
                    manager.dispatchLinkEvent(new LinkDisconnectedEvent(
                            manager.currentAccessPoint.clone()));
                }
                OmLog.info("OM.WifiManager", "WIFI disabled");
                NotificationManager notificationmanager = (NotificationManager) manager.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationmanager.cancel(0);
            }
            
            // Runs for every non-null event, whatever the new state; a null event leaves the
            // stored state unchanged.
            manager.wifiState = newState;
        }
    }

    WifiStateChangeListener(WifiLinkManager linkManager) {
        super();
        manager = linkManager;
    }

    /**
     * The byte argument is ignored.
     */
    WifiStateChangeListener(WifiLinkManager linkManager, byte b) {
    	this(linkManager);
    }
}
