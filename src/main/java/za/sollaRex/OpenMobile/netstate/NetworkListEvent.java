/*
 * Base thread event for passing a list of networks to a NetworkAssessHandler. Its only constructor
 * leaves networkList null for subclasses to fill in.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.Util.ThreadEvent;

@SuppressWarnings("rawtypes")
class NetworkListEvent extends ThreadEvent {

	final NetworkAssessHandler handler;

	protected ArrayList networkList;

	protected NetworkListEvent(NetworkAssessHandler outerInstance, String name) {
		super(outerInstance, name);
		handler = outerInstance;
	}

	/**
	 * Return the List of networks for this event
	 */
	public ArrayList getNetworkList() {
		return this.networkList;
	}
}
