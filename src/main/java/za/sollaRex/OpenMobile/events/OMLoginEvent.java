/*
 * Event wrapping one WifiNetwork, returned unchanged by getWifiNetwork.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class OMLoginEvent extends OMEvent
{
	private WifiNetwork	wifiNetwork;

	public OMLoginEvent(WifiNetwork network)
	{
		this.wifiNetwork = network;
	}

	public WifiNetwork getWifiNetwork()
	{
		return wifiNetwork;
	}
}
