/*
 * Named "WifiDisconnectedEvent", with a LastConnectionModeEvent payload. The parameters arrive
 * network first, but the payload constructor takes mode first, so the order is swapped when the
 * payload is built.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class WifiDisconnectedEvent extends ConnectivityEvent {
	public WifiDisconnectedEvent(WifiNetwork lastKnownNetwork, ConnectionMode lastKnownMode) {
		super("WifiDisconnectedEvent");
		payload = new LastConnectionModeEvent(lastKnownMode, lastKnownNetwork);
	}
}
