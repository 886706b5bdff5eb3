/*
 * Marks logout completion as "LogoutCompleteEvent", with a ConnectionEvent payload of mode and
 * network, the same payload AmIOnFailureEvent builds.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class LogoutCompleteEvent extends ConnectivityEvent {
	public LogoutCompleteEvent(ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("LogoutCompleteEvent");
		payload = new ConnectionEvent(connMode, currentNetwork);
	}
}
