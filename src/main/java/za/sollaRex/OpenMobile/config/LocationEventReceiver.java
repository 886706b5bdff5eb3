/*
 * Receives location events and copies their latitude and longitude into the package-visible fields
 * of its IpassNwListCache owner. Null events are ignored.
 */
package za.sollaRex.OpenMobile.config;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocationEventReceiver extends EventReceiver 
{
	final IpassNwListCache owner;
    
	LocationEventReceiver(IpassNwListCache owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onEvent(OMEvent e) 
	{
		// The cast throws ClassCastException for any event that isn't an OMLocationEvent.
		onEvent((OMLocationEvent)e);
	}
	
	public final void onEvent(OMLocationEvent e)
	{
		if (e != null)
		{
			owner.latitude = e.getLat();
			owner.longitude = e.getLong();
			OmLog.info(IpassNwListCache.TAG, "LocationEventReceiver mLat: " + owner.latitude + ", mLong: " + owner.longitude);
		}
	}
}
