package za.sollaRex.OpenMobile.Analytics;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Receives the {@code OMHotspotInteractionEvent}s and queues them on the tracker service.
 */
final class HotspotInteractionListener extends EventReceiver
{
	final ClientTrackerService service;

	HotspotInteractionListener(ClientTrackerService service, byte unused)
	{
		this.service = service;
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		service.postEvent(event);
	}
}
