/*
 * Event wrapping the ConnectionResult handed to its constructor, sent like other events through
 * getIntent.
 */
package za.sollaRex.OpenMobile.events;

import com.google.android.gms.common.ConnectionResult;

public class OMLocationConnFailedEvent extends OMEvent
{
	private ConnectionResult	connectionResult;

	public OMLocationConnFailedEvent(ConnectionResult result)
	{
		this.connectionResult = result;
	}
}
