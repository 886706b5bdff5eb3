/*
 * Base for all Wi-Fi link events: it passes the label to the generic state machine event and wraps
 * the network in a new WifiLinkPayload.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.WifiStateMachine;
import za.sollaRex.OpenMobile.conn.wlan.payload.WifiLinkPayload;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public abstract class WifiLinkEvent extends StateMachineEvent {

    public WifiLinkEvent(String label, WifiNetwork wifiNetwork) {
        super(label);
        payload = new WifiLinkPayload(wifiNetwork);
    }

    /**
     * Relies on the payload still being the WifiLinkPayload set in the constructor, or the cast
     * fails.
     */
    public void setWifiSM(WifiStateMachine sm) {
        ((WifiLinkPayload)getPayload()).setWifiSM(sm);
    }
};
