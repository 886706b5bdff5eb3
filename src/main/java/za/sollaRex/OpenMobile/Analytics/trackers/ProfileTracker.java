package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.events.OMActivationEvent;
import za.sollaRex.OpenMobile.events.OMClientIDReceivedEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMReplaceProfileEvent;
import za.sollaRex.OpenMobile.events.OMUpdateNetworkEvent;

/**
 * Sends the profile events (activation, replace, update, client id) to analytics.
 *
 */
public final class ProfileTracker
{
	private static ProfileTracker instance;

	private ProfileTracker()
	{
	}

	public static synchronized ProfileTracker getInstance()
	{
		if (instance == null)
		{
			instance = new ProfileTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMActivationEvent)
		{
			OMActivationEvent activation = (OMActivationEvent) event;
			ClientTracker.sendEvent("activation", activation.getResult() ? "success" : "failed",
					activation.getType() + (activation.isBundle() ? "_bundle" : ""), 1L);
		}
		else if (event instanceof OMReplaceProfileEvent)
			ClientTracker.sendEvent("profile", "replace", String.valueOf(((OMReplaceProfileEvent) event).getReplaceProfileState()), 1L);
		else if (event instanceof OMUpdateNetworkEvent)
			ClientTracker.sendEvent("profile", "update", String.valueOf(((OMUpdateNetworkEvent) event).getUpdateState()), 1L);
		else if (event instanceof OMClientIDReceivedEvent)
			ClientTracker.sendEvent("profile", "client_id", ((OMClientIDReceivedEvent) event).getClientID(), 1L);
	}
}
