/*
 * Event reporting a failed association with a Wi-Fi network, carrying that network as payload.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkAssociationFailedEvent extends WifiLinkEvent {

    public LinkAssociationFailedEvent(WifiNetwork wifiNetwork) {
        super("LinkAssociationFailedEvent", wifiNetwork);
    }
}
