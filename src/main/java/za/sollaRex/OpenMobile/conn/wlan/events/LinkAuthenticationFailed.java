/*
 * Event reporting failed authentication with a Wi-Fi network, which rides in its payload.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkAuthenticationFailed extends WifiLinkEvent {

    public LinkAuthenticationFailed(WifiNetwork wifiNetwork) {
        super("LinkAuthenticationFailed", wifiNetwork);
    }
}
