/*
 * Connection event that reports a DHCP result on a Wi-Fi network: the client IP as a string and
 * the DhcpInfo2 details, both fixed when the event is built.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.wlan.DhcpInfo2;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class DhcpEvent
    extends ConnectionEvent
{

    public DhcpEvent(ConnectionMode connectionmode, WifiNetwork wifinetwork, String s, DhcpInfo2 dhcp2)
    {
        super(connectionmode, wifinetwork);
        clientIp = s;
        dhcp = dhcp2;
    }

    public final String getClientIP()
    {
        return clientIp;
    }

    public final DhcpInfo2 getDhcp()
    {
        return dhcp;
    }

    /**
     * The address is kept as it was given, and nothing here parses or checks it.
     */
    protected final String clientIp;
    protected final DhcpInfo2 dhcp;
}
