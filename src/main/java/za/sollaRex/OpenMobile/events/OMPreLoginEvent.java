/*
 * Immutable event pairing a WifiNetwork with a ConnectionMode; both final fields are set once in
 * the constructor and returned as the same references.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class OMPreLoginEvent extends OMEvent
{
	private final WifiNetwork		wifiNetwork;
	private final ConnectionMode	connectionMode;

	public OMPreLoginEvent(WifiNetwork wifiNetwork, ConnectionMode connectionMode)
	{
		this.wifiNetwork = wifiNetwork;
		this.connectionMode = connectionMode;
	}

	public ConnectionMode getConnectionMode()
	{
		return connectionMode;
	}

	public WifiNetwork getWifiNetwork()
	{
		return wifiNetwork;
	}
}
