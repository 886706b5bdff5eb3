/*
 * Turns location request events into LocationHelper settings, then registers the helper for
 * location updates with the event's isMonoUpate flag.
 */
package za.sollaRex.OpenMobile.osplugin;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationRequestEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.osplugin.location.LocationHelper;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.LocationPriority;

/**
 * Handles location request event.
 */
public final class LocationRequestHandler extends EventReceiver 
{
	@Override
	public final void onEvent(OMEvent event)
	{
		// A non-location event makes this cast throw ClassCastException; a null passes the cast
		// and is ignored by the overload.
		onEvent((OMLocationRequestEvent)event);
	}
	
	/**
	 * Set the location request specifications for the LocationHelper.
	 * @param event
	 */
	public final void onEvent(OMLocationRequestEvent event)
	{
		if(event != null)
		{
			long fastestInterval = event.getFastestInterval();
			long interval = event.getInterval();
			float displacement = event.getDisplacement();
			boolean monoUpate = event.isMonoUpate();	
			
			LocationHelper locationHelper = ServiceLocator.getLocationHelper();
			
			// A displacement of zero or less leaves the helper's current smallest displacement
			// unchanged, while both intervals are always overwritten.
			if(displacement > 0) 
			{
				locationHelper.setSmallestDisplacement(displacement);
			}
			
			locationHelper.setFastestInterval(fastestInterval);
			locationHelper.setInterval(interval);
			// The priority is always Balanced Power and Accuracy.
			locationHelper.setPriority(LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY);
			
			// Registration comes last, once this event's intervals, the priority and any
			// displacement are set.
			locationHelper.register(monoUpate);		
		}
	}
}
