/*
 * Decides whether and how to post an available-networks notification through the owning
 * NotificationService. All events are ignored while the service's provisioning-notification flag
 * is set. A connection status update first clears notifications and then falls through to the same
 * handling as a completed scan. That handling picks the first network in the event's list that
 * requires authentication, but only when the connection manager is activated and Wi-Fi is neither
 * connected nor connecting; otherwise it passes null.
 */
package za.sollaRex.OpenMobile.Util;

import java.util.List;

import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.ProvisioningEventType;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Listener for when a network is available
 */
final class AvailableNetworksListener extends EventReceiver {

    public final void onEvent(OMAvailableNetworksEvent event) {
        if (!NotificationService.provisionNotificationActive) {
            ProvisioningEventType nwType = event.getUpdateType();
            switch (nwType) {
                // Clearing happens before the scan handling, so a status change replaces old
                // notifications rather than adding to them.
                case ConnectionStatusUpdate:
                    owner.clearNotifications();
                    //NO BREAK
                case ScanCompleted:
                    if (App.isFirstLaunch()) {
                        OmLog.d(NotificationService.logTag, "Not displaying networks available notification because  T&C not accepted yet");
                    } else {
                        ConnectionManager cm = ConnectionManager.getInstance(owner.context);
                        WifiNetwork wifiNetwork = null;
                        // If this check fails, wifiNetwork stays null and the notification is
                        // still posted, just without a network.
                        if (cm.isActivated() && !cm.isWifiConnectedOrConnecting()) {
                            List<WifiNetwork> allNetworks = event.getNetworkList().getAllNetworks();
                            // A null list is tolerated and leaves wifiNetwork null.
                            if (allNetworks != null) {
                                for (WifiNetwork wn : allNetworks) {
                                    if (wn.requiresAuthentication()) {
                                        wifiNetwork = wn;
                                        break;
                                    }
                                }
                            }
                        }
                        owner.postNetworksNotification(wifiNetwork);
                    }
                    break;
            }
        }
    }

    @Override
    public final void onEvent(OMEvent event) {
        // The cast assumes this receiver is only given OMAvailableNetworksEvent instances; any
        // other OMEvent throws ClassCastException.
        onEvent((OMAvailableNetworksEvent) event);
    }

    AvailableNetworksListener(NotificationService service) {
        owner = service;
    }


    final NotificationService owner;
}
