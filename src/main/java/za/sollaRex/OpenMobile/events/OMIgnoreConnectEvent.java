/*
 * Event wrapping a single final WifiNetwork reference, set once and returned by getNetwork.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class OMIgnoreConnectEvent extends OMEvent
{
	private final WifiNetwork	network;

	public OMIgnoreConnectEvent(WifiNetwork network)
	{
		this.network = network;
	}

	public WifiNetwork getNetwork()
	{
		return network;
	}
}
