package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.Ui.notification.DismissListener;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMIgnoreConnectEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * NotificationDismissHandler.<BR>
 * Listens for events from NotificationManagers and return response codes <BR>
 * from UI to either proceed/abort connecting to WLAN network.
 */
final class NotificationDismissHandler implements DismissListener {

    /**RoamingAlertManager instance */
    final RoamingAlertManager manager;
    /**callback instance */
    final ProceedConnectCallback callback;
    /**The network instance for the event handler */
    final WifiNetwork network;
    /**The ConnectionMode instance for this class */
    final ConnectionMode mode;

    /**
     * Creates a new instance of the class
     * 
     * @param proceedConnect callback for action after dismissal of alert.
     * @param network instance of the wlan network
     * @param mode ConnectionMode instance for the dismiss handler
     */
    NotificationDismissHandler(RoamingAlertManager manager, ProceedConnectCallback proceedConnect, WifiNetwork network,
            ConnectionMode mode) {
        this.manager = manager;
        this.callback = proceedConnect;
        this.network = network;
        this.mode = mode;
    }

    /**
     * Fired when notification is dismissed.<BR>
     * Performs check of user input pertaining to roaming alert.
     */
    @Override
    public final void onNotificationDismissed(NotificationResult result) {

        final ResponseType type = result.getType();

        switch (type) {
        case Accept:
            callback.proceedConnect(network, mode);
            break;
        default:
            // ignore connect
            OMIgnoreConnectEvent event = new OMIgnoreConnectEvent(network);
            EventCenter.getInstance().broadcast(event);
            break;
        }
    }
}
