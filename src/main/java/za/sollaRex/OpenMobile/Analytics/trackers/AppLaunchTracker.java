package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;
import za.sollaRex.OpenMobile.events.OMAppLaunchedEvent;
import za.sollaRex.OpenMobile.events.OMEvent;

/**
 * Sends the application launch events to analytics.
 *
 */
public final class AppLaunchTracker
{
	private static AppLaunchTracker instance;

	private AppLaunchTracker()
	{
	}

	public static synchronized AppLaunchTracker getInstance()
	{
		if (instance == null)
		{
			instance = new AppLaunchTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		OMAppLaunchedEvent launch = (OMAppLaunchedEvent) event;
		if (launch.getProfileId() != null)
			ClientTracker.sendCustomDimension(PreferenceKey.USER_PROFILE_ID.index(), launch.getProfileId());
		ClientTracker.sendEvent("app", launch.getLaunchType(), launch.isAppActivatedState() ? "activated" : "not_activated", 1L);
	}
}
