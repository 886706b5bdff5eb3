package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.transport.WifiTransportRequest;
import za.sollaRex.OpenMobile.conn.wlan.WlanNetwork;
import za.sollaRex.OpenMobile.request.ConnectionRequest;

public class WifiTransportRequestEvent extends ConnectivityEvent
{
    public WifiTransportRequestEvent(ConnectionRequest connectionRequest, WlanNetwork wlanNetwork)
    {
        super("WifiTransportRequestEvent");
        this.payload = (new WifiTransportRequest(connectionRequest, wlanNetwork));
    }
}
