/*
 * Thread event that carries one Wi-Fi network to a NetworkAssessHandler.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.ThreadEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

class AssessNetworkEvent extends ThreadEvent {

	final NetworkAssessHandler handler;

	protected WifiNetwork network;

	/**
	 * Leaves network null, so a subclass using this constructor must assign it itself.
	 */
	protected AssessNetworkEvent(NetworkAssessHandler outerInstance,
			String name) {
		super(outerInstance, name);
		handler = outerInstance;
	}

	public AssessNetworkEvent(NetworkAssessHandler outerInstance,
			WifiNetwork network) {
		super(outerInstance, "AssessNetworkEvent");
		handler = outerInstance;
		this.network = network;
	}

	/**
	 * Return the network for this event
	 */
	public WifiNetwork getNetwork() {
		return this.network;
	}
}
