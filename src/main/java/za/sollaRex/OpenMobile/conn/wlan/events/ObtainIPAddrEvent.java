/*
 * Event for the IP address step on a Wi-Fi network, carrying that network in its payload.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class ObtainIPAddrEvent extends WifiLinkEvent {

    public ObtainIPAddrEvent(WifiNetwork wifiNetwork) {
        super("ObtainIPAddrEvent", wifiNetwork);
    }
}
