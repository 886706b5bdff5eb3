package za.sollaRex.OpenMobile.eventmanager;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

/*
 * Base class for any event associated with a wifi network
 */
public abstract class NetworkEvent extends Event
{
	private WifiNetwork network;
	
	/**
	 * Get the network associated with the event.
	 * 
	 * @return WifiNetwork
	 */
	public WifiNetwork getNetwork()
	{
		return this.network;
	}
}
