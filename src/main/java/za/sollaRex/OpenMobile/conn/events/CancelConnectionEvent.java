/*
 * Builds a state machine event named "CancelConnectionEvent" whose payload is a
 * LastConnectionModeEvent carrying the given connection mode and current network.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class CancelConnectionEvent extends ConnectivityEvent {
	public CancelConnectionEvent(ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("CancelConnectionEvent");
		payload = new LastConnectionModeEvent(connMode, currentNetwork);
	}
}
