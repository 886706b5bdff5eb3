/*
 * Event signalling that a connection to a Wi-Fi network has started, carrying that network.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkConnectingEvent extends WifiLinkEvent {

    public LinkConnectingEvent(WifiNetwork wifiNetwork) {
        super("LinkConnectingEvent", wifiNetwork);
    }
}
