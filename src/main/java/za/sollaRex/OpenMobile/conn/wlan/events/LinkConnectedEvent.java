/*
 * Event signalling that the Wi-Fi link is connected, with the network in its payload.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkConnectedEvent extends WifiLinkEvent {
    public LinkConnectedEvent(WifiNetwork wifiNetwork) {
        super("LinkConnectedEvent", wifiNetwork);
    }
}
