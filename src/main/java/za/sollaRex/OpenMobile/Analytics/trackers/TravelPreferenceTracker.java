package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMTravelPreferenceHomeCountryRegionsSelectedEvent;
import za.sollaRex.OpenMobile.events.OMTravelPreferenceRegionDownloadedEvent;

/**
 * Sends the travel preference events (home country, regions) to analytics.
 *
 */
public final class TravelPreferenceTracker
{
	private static TravelPreferenceTracker instance;

	private TravelPreferenceTracker()
	{
	}

	public static synchronized TravelPreferenceTracker getInstance()
	{
		if (instance == null)
		{
			instance = new TravelPreferenceTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMTravelPreferenceHomeCountryRegionsSelectedEvent)
		{
			OMTravelPreferenceHomeCountryRegionsSelectedEvent selected = (OMTravelPreferenceHomeCountryRegionsSelectedEvent) event;
			ClientTracker.sendEvent("travelpref", "homecountry-regionsselected",
					selected.getHomeCountry() + ":" + selected.getRegionsSelectedMap(), 1L);
		}
		else if (event instanceof OMTravelPreferenceRegionDownloadedEvent)
			ClientTracker.sendEvent("travelpref", "regiondownloaded", ((OMTravelPreferenceRegionDownloadedEvent) event).getRegion(), 1L);
	}
}
