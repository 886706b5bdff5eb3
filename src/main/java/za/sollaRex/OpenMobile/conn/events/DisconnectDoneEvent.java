/*
 * Signals a finished disconnect as "DisconnectDoneEvent". Unlike the other LastConnectionModeEvent
 * users here, it builds that payload from a ConnectionInfo alone.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;

public class DisconnectDoneEvent extends ConnectivityEvent {

	public DisconnectDoneEvent(ConnectionInfo info) {
		super("DisconnectDoneEvent");
		payload = new LastConnectionModeEvent(info);
	}
	
	
}
