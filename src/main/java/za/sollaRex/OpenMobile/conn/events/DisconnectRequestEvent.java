/*
 * Carries a disconnect request named "DisconnectRequestEvent". The payload is a
 * LastConnectionModeEvent of the mode and network, the same shape CancelConnectionEvent and
 * WifiDisconnectingEvent build.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class DisconnectRequestEvent extends ConnectivityEvent {
	
	public DisconnectRequestEvent(ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("DisconnectRequestEvent");
		payload = new LastConnectionModeEvent(connMode, currentNetwork);
	}

}
