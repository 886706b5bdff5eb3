/*
 * Event wrapping one WifiNetwork given at construction and returned unchanged by getNetwork; like
 * every OMEvent it can be wrapped in an Intent through getIntent.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

public class OMAssessUpdateEvent extends OMEvent
{
	private WifiNetwork	network;

	public OMAssessUpdateEvent(WifiNetwork network)
	{
		this.network = network;
	}

	public WifiNetwork getNetwork()
	{
		return network;
	}
}
