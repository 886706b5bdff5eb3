/*
 * Thread event that hands a NetworkAssessHandler both a Wi-Fi network and the connection record
 * from a recent-connection-history event. The handler can then read the network and its record
 * together.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.NetworkInfo2;
import za.sollaRex.OpenMobile.events.OMRecentConnectionHistoryEvent;

@SuppressWarnings("rawtypes")
class ConnectionHistoryEvent extends AssessNetworkEvent {

	final NetworkAssessHandler historyHandler;

	public ConnectionHistoryEvent(NetworkAssessHandler outerInstance,
			OMRecentConnectionHistoryEvent event, WifiNetwork network) {
		// Uses the name-only parent constructor so the event gets its own name, then sets the
		// inherited network field directly.
		super(outerInstance, "AssessConnectionHistoryEvent");
		historyHandler = outerInstance;
		super.network = network;
		// The record is read once here, so event must not be null.
		this.connectionRecord = event.getConnectionRecord();
	}

	private NetworkInfo2 connectionRecord;

	/**
	 * Return Connection Record for this event
	 */
	public NetworkInfo2 getRecentConnectionRecord() {
		return this.connectionRecord;
	}
}
