/*
 * Named "MdsConnectedEvent", it wraps the given MdsTelephonyInfo in an OsConnectState payload, the
 * same type MdsDisconnectedEvent uses.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.mds.events.OsConnectState;

public class MdsConnectedEvent extends ConnectivityEvent {

	public MdsConnectedEvent(MdsTelephonyInfo mdsInfo) {
		super("MdsConnectedEvent");
		payload = new OsConnectState(mdsInfo);
	}
}
