/*
 * Event reporting that the key supplied for a Wi-Fi network was rejected as invalid.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class WifiKeyInvalidEvent extends WifiLinkEvent {

    public WifiKeyInvalidEvent(WifiNetwork wifiNetwork) {
        super("WifiKeyInvalidEvent", wifiNetwork);
    }
}
