/*
 * Event signalling that authentication with a Wi-Fi network is under way, carrying that network.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkAuthenticatingEvent extends WifiLinkEvent {

    public LinkAuthenticatingEvent(WifiNetwork wifiNetwork) {
        super("LinkAuthenticatingEvent", wifiNetwork);
    }
}
