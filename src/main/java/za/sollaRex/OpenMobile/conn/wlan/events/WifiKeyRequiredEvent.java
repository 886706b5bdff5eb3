/*
 * Event signalling that a Wi-Fi network needs a key before the link can proceed.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class WifiKeyRequiredEvent extends WifiLinkEvent {

    public WifiKeyRequiredEvent(WifiNetwork wifiNetwork) {
        super("WifiKeyRequiredEvent", wifiNetwork);
    }
}
