/*
 * Named "MdsDisconnectedEvent", it carries the MdsTelephonyInfo in an OsConnectState payload, so
 * only the name separates it from MdsConnectedEvent.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.mds.events.OsConnectState;

public class MdsDisconnectedEvent extends ConnectivityEvent {

	public MdsDisconnectedEvent(MdsTelephonyInfo mdsInfo) {
		super("MdsDisconnectedEvent");
		payload = new OsConnectState(mdsInfo);
	}
}
