/*
 * Requests a logout through an event named "LogoutEvent". The provider type, connection mode and
 * current network are wrapped together in an AuthMethodEvent payload.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.AuthMethodEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ProviderType;

public class LogoutEvent extends ConnectivityEvent {
	public LogoutEvent(ProviderType provider, ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("LogoutEvent");
		payload = new AuthMethodEvent(provider, connMode, currentNetwork);
	}
}
