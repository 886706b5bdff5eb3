/*
 * Event signalling that a link to a Wi-Fi network has been initiated.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkInitiatedEvent extends WifiLinkEvent {

    public LinkInitiatedEvent(WifiNetwork wifiNetwork) {
        super("LinkInitiatedEvent", wifiNetwork);
    }
}
