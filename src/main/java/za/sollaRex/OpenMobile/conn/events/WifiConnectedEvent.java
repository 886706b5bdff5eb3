/*
 * Reports an established Wi-Fi connection as "WifiConnectedEvent". The result code, connection
 * mode, provider type (passed as authType), network and captive-check step all go into a
 * ConnectSuccessEvent payload.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.ConnectSuccessEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.CaptiveCheckStep;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ProviderType;

public class WifiConnectedEvent extends ConnectivityEvent {
	
	public WifiConnectedEvent(int result, ConnectionMode connectionMode, ProviderType authType,
			WifiNetwork currentNetwork, CaptiveCheckStep captiveProbeStep) {
		super("WifiConnectedEvent");
		payload = new ConnectSuccessEvent(result, connectionMode, authType, currentNetwork, captiveProbeStep);
	}

}
