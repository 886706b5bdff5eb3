/*
 * Event wrapping one NetworkInfo2 record given at construction and returned unchanged by
 * getConnectionRecord.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.config.NetworkInfo2;

public class OMRecentConnectionHistoryEvent extends OMEvent
{
	private NetworkInfo2	connectionRecord;

	public OMRecentConnectionHistoryEvent(NetworkInfo2 connectionRecord)
	{
		this.connectionRecord = connectionRecord;
	}

	public NetworkInfo2 getConnectionRecord()
	{
		return connectionRecord;
	}
}
