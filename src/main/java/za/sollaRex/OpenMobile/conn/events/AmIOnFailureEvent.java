/*
 * Event named "AmIOnFailureEvent" for the state machine, whose payload is a ConnectionEvent built
 * from the connection mode and the current Wi-Fi network.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class AmIOnFailureEvent extends ConnectivityEvent {
	public AmIOnFailureEvent(ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("AmIOnFailureEvent");
		payload = new ConnectionEvent(connMode, currentNetwork);
	}
}
