/*
 * Event with a fixed type name whose payload packs the requested connection mode and target WLAN
 * network into one ConnectionEvent for listeners.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class WifiTransportRequestEvent extends ConnectivityEvent
{
    public WifiTransportRequestEvent(ConnectionMode connectionRequest, WifiNetwork wlanNetwork)
    {
        super("WifiTransportRequestEvent");
        // Both arguments travel together in the inherited payload, not as separate fields.
        this.payload = (new ConnectionEvent(connectionRequest, wlanNetwork));
    }
}
