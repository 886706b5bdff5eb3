/*
 * Event that LinkDisconnectedState posts on entry to mark the disconnect as finished for a
 * network.
 */
package za.sollaRex.OpenMobile.conn.wlan.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class LinkDisconnectDoneEvent extends WifiLinkEvent {

    public LinkDisconnectDoneEvent(WifiNetwork wifiNetwork) {
        super("LinkDisconnectDoneEvent", wifiNetwork);
    }
}
