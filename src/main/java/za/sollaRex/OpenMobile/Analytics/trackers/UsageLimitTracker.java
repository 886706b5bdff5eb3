package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMUsageLimitReachedEvent;
import za.sollaRex.OpenMobile.events.OMUsageLimitSetEvent;

/**
 * Sends the mobile data usage limit events to analytics.
 *
 */
public final class UsageLimitTracker
{
	private static UsageLimitTracker instance;

	private UsageLimitTracker()
	{
	}

	public static synchronized UsageLimitTracker getInstance()
	{
		if (instance == null)
		{
			instance = new UsageLimitTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMUsageLimitReachedEvent)
			ClientTracker.sendEvent("usage", "limit_reached", null, 1L);
		else if (event instanceof OMUsageLimitSetEvent)
			ClientTracker.sendEvent("usage", "limit_set", String.valueOf(((OMUsageLimitSetEvent) event).getMDSLimit()), 1L);
	}
}
