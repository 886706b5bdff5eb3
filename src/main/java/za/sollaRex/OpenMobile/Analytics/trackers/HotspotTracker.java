package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMHotspotFeedbackEvent;
import za.sollaRex.OpenMobile.events.OMHotspotFilterCheckedEvent;
import za.sollaRex.OpenMobile.events.OMHotspotInteractionEvent;
import za.sollaRex.OpenMobile.events.OMHotspotSearchTriggeredEvent;

/**
 * Sends the hotspot finder events (venues, searches, filters, feedback) to analytics.
 *
 */
public final class HotspotTracker
{
	private static HotspotTracker instance;

	private HotspotTracker()
	{
	}

	public static synchronized HotspotTracker getInstance()
	{
		if (instance == null)
		{
			instance = new HotspotTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMHotspotInteractionEvent)
		{
			OMHotspotInteractionEvent interaction = (OMHotspotInteractionEvent) event;
			ClientTracker.sendEvent("hotspotfinder", "venue_" + String.valueOf(interaction.getInteractionType()).toLowerCase(),
					interaction.getRecord().getmPopID() + "," + interaction.getRecord().getmSsid(), 1L);
		}
		else if (event instanceof OMHotspotSearchTriggeredEvent)
		{
			OMHotspotSearchTriggeredEvent search = (OMHotspotSearchTriggeredEvent) event;
			ClientTracker.sendEvent("hotspotfinder", "search",
					search.getSearchedLocation() + "," + search.getLatitude() + "," + search.getLongitude(), 1L);
		}
		else if (event instanceof OMHotspotFilterCheckedEvent)
			ClientTracker.sendEvent("hotspotfinder", "filter", String.valueOf(((OMHotspotFilterCheckedEvent) event).getFilterMap()), 1L);
		else if (event instanceof OMHotspotFeedbackEvent)
		{
			OMHotspotFeedbackEvent feedback = (OMHotspotFeedbackEvent) event;
			StringBuilder label = new StringBuilder();
			boolean[] problems = feedback.getCheckedProblems();
			for (int i = 0; problems != null && i < problems.length; i++)
				if (problems[i])
					label.append(i).append(",");
			ClientTracker.sendEvent("hotspotfinder", "venue_feedback", label.append(feedback.getFeedback()).toString(), 1L);
		}
	}
}
