package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMGearNetworkConnectEvent;
import za.sollaRex.OpenMobile.events.OMGearNetworkNotifyEvent;
import za.sollaRex.OpenMobile.events.OMGearPairedEvent;

/**
 * Sends the Gear (wearable) events to analytics.
 *
 */
public final class GearTracker
{
	private static GearTracker instance;

	private GearTracker()
	{
	}

	public static synchronized GearTracker getInstance()
	{
		if (instance == null)
		{
			instance = new GearTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMGearPairedEvent)
			ClientTracker.sendEvent("gear", "paired", null, 1L);
		else if (event instanceof OMGearNetworkNotifyEvent)
			ClientTracker.sendEvent("gear", "network_notify", ((OMGearNetworkNotifyEvent) event).getSsid(), 1L);
		else if (event instanceof OMGearNetworkConnectEvent)
			ClientTracker.sendEvent("gear", "network_connect", ((OMGearNetworkConnectEvent) event).getSsid(), 1L);
	}
}
