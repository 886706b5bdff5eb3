/*
 * Event signalling that a disconnect from a Wi-Fi network has begun, carrying that network.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkDisconnectingEvent extends WifiLinkEvent {

    public LinkDisconnectingEvent(WifiNetwork wifiNetwork) {
        super("LinkDisconnectingEvent", wifiNetwork);
    }
}
