/*
 * Named "WifiDisconnectingEvent", it takes mode then network, matching the LastConnectionModeEvent
 * constructor directly, unlike WifiDisconnectedEvent's reversed parameters.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class WifiDisconnectingEvent extends ConnectivityEvent {
	public WifiDisconnectingEvent(ConnectionMode lastKnownMode, WifiNetwork lastKnownNetwork) {
		super("WifiDisconnectingEvent");
		payload = new LastConnectionModeEvent(lastKnownMode, lastKnownNetwork);
	}
}
