/*
 * Event reporting a dropped link, which LinkDisconnectingState also posts itself when its timeout
 * fires.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkDisconnectedEvent extends WifiLinkEvent {

    public LinkDisconnectedEvent(WifiNetwork wifiNetwork) {
        super("LinkDisconnectedEvent", wifiNetwork);
    }
}
