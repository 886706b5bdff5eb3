package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;
import za.sollaRex.OpenMobile.events.OMActivityEvent;
import za.sollaRex.OpenMobile.events.OMAppOptOutEvent;
import za.sollaRex.OpenMobile.events.OMButtonTappedEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMPreferenceCheckedEvent;
import za.sollaRex.OpenMobile.events.OMTakeATourViewedEvent;

/**
 * Sends the user interaction events (screens, buttons, preferences, tour, opt out) to analytics.
 *
 */
public final class InteractionTracker
{
	private static InteractionTracker instance;

	private InteractionTracker()
	{
	}

	public static synchronized InteractionTracker getInstance()
	{
		if (instance == null)
		{
			instance = new InteractionTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMActivityEvent)
		{
			OMActivityEvent activity = (OMActivityEvent) event;
			if (activity.isStart())
				ClientTracker.sendActivityStart(activity.getActivity());
			else
				ClientTracker.sendActivityStop(activity.getActivity());
		}
		else if (event instanceof OMButtonTappedEvent)
			ClientTracker.sendEvent("ui_action", "btn_tapped", String.valueOf(((OMButtonTappedEvent) event).getButtonTapped()).toLowerCase(), 1L);
		else if (event instanceof OMPreferenceCheckedEvent)
		{
			OMPreferenceCheckedEvent preference = (OMPreferenceCheckedEvent) event;
			ClientTracker.sendEvent("ui_action", "preference", String.valueOf(preference.getPreferenceType()).toLowerCase()
					+ (preference.isEnabled() ? "_on" : "_off"), 1L);
		}
		else if (event instanceof OMTakeATourViewedEvent)
			ClientTracker.sendCustomDimension(PreferenceKey.TAKE_A_TOUR.index(), ((OMTakeATourViewedEvent) event).getPageViewed() * 20 + "%");
		else if (event instanceof OMAppOptOutEvent)
			ClientTracker.setAppOptOut(((OMAppOptOutEvent) event).getAppOptOut());
	}
}
