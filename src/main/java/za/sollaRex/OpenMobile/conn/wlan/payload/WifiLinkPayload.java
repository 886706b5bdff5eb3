/*
 * Payload carried by Wi-Fi link events and read by the link states, holding the target network and
 * the owning state machine.
 */
package za.sollaRex.OpenMobile.conn.wlan.payload;

import za.sollaRex.OpenMobile.conn.wlan.WifiStateMachine;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.statemachine.Payload;

public final class WifiLinkPayload extends Payload {

    private WifiStateMachine wifiSM;
    private WifiNetwork wifiNetwork;

    public WifiLinkPayload(WifiNetwork wifiNetwork) {
        this.wifiNetwork = wifiNetwork;
    }

    public final WifiNetwork getWifiNetwork() {
        return wifiNetwork;
    }

    /**
     * Filled in later through WifiLinkEvent.setWifiSM; the field stays null until then.
     */
    public final void setWifiSM(WifiStateMachine wifiSM) {
        this.wifiSM = wifiSM;
    }
}
