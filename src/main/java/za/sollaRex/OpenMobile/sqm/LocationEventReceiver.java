/*
 * Keeps the owning SqmConnectionHelper's last known position current. Each non-null location event
 * overwrites its locationSource and latLong fields and logs both; a null event changes nothing.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocationEventReceiver extends EventReceiver
{
	final SqmConnectionHelper	owner;

	LocationEventReceiver(SqmConnectionHelper helper)
	{
		owner = helper;
	}

	LocationEventReceiver(SqmConnectionHelper helper, byte unused)
	{
		this(helper);
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		onEvent((OMLocationEvent) event);
	}

	public final void onEvent(OMLocationEvent event)
	{
		if (event != null)
		{
			String latitude = event.getLat();
			String longitude = event.getLong();
			String provider = event.getProvider();

			// Determine source type
			if (provider != null && provider.equalsIgnoreCase("GPS"))
				owner.locationSource = "GPS";
			else
				owner.locationSource = "Other";


			// Joined as latitude,longitude, for example "51.5,-0.1"; a null part appears as the
			// text null.
			owner.latLong = latitude + "," + longitude;
			OmLog.info("OM.SQMConnectionHelper", "LocationEventReceiver mSource: " + owner.locationSource + ", mLatLong: " + owner.latLong);
		}
	}
}
