/*
 * Base connection event that also carries a ConfigResponse. The response is set once in the
 * constructor, next to the mode and Wi-Fi network, and the getter returns it unchanged.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class AmIOnResultBase extends ConnectionEvent {
	
    protected ConfigResponse amIOnResult;
    
	public AmIOnResultBase(ConfigResponse response, ConnectionMode connectionmode, WifiNetwork wifinetwork)
	{
		super(connectionmode, wifinetwork);
		amIOnResult = response;
	}

	public ConfigResponse getAmIOnResult()
	{
		return amIOnResult;
	}
}
