/*
 * Event reporting that getting an IP address on a Wi-Fi network failed.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkIPFailedEvent extends WifiLinkEvent {

    public LinkIPFailedEvent(WifiNetwork wifiNetwork) {
        super("LinkIPFailedEvent", wifiNetwork);
    }
}
