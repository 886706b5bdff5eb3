/*
 * Tells the state machine that an address was obtained, naming the event "IPAcquiredEvent" and
 * wrapping the mode, network, interface name and DhcpInfo2 in a DhcpEvent payload.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.DhcpEvent;
import za.sollaRex.OpenMobile.conn.wlan.DhcpInfo2;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class IPAcquiredEvent extends ConnectivityEvent {
	public IPAcquiredEvent(ConnectionMode connMode, WifiNetwork currentNetwork, String iface,
			DhcpInfo2 dhcpInfo) {
		super("IPAcquiredEvent");
		payload = new DhcpEvent(connMode, currentNetwork, iface, dhcpInfo);
	}
}
