package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMLoginEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * Class which implements ProceedConnectCallback.<BR>
 * Responsibility of the class is to post event for login.
 */
final class LoginProceedHandler implements ProceedConnectCallback {

    /**RoamingAlertManager instance */
    final RoamingAlertManager manager;

    /**
     * Constructive call of LoginProceedHandler, to be called within the creating <BR>
     * class.
     * 
     * @param manager Instance of RoamingAlertManager.
     */
    LoginProceedHandler(RoamingAlertManager manager) {

        this.manager = manager;
    }

    /** {@inheritDoc} */
    @Override
    public final void proceedConnect(WifiNetwork network, ConnectionMode mode) {

        OMLoginEvent loginEvent = new OMLoginEvent(network);
        EventCenter.getInstance().broadcast(loginEvent);
    }
}
