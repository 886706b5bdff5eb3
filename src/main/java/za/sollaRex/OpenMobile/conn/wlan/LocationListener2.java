/*
 * Copies latitude and longitude from each non-null location event into the owner's shared fields.
 * Later inserts store these with each row and use them to choose the 5- or 10-day expiry. Nothing
 * here clears them, so the last known location stays in place.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocationListener2 extends EventReceiver
{
    final FalsePositiveHandler owner;
    
	LocationListener2(final FalsePositiveHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onEvent(final OMEvent event)
	{
		// The cast assumes the receiver is subscribed only for OMLocationEvent.
		onEvent((OMLocationEvent) event);
	}

	public final void onEvent(final OMLocationEvent event)
	{
		if (event != null)
		{
			owner.latitude = event.getLat();
			owner.longitude = event.getLong();
			OmLog.info("OM.FalsePositiveHandler","LocationEventReceiver mLat: " + owner.latitude + ", mLong: " + owner.longitude);
		}
	}
}
