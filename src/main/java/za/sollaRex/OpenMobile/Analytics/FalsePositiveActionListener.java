package za.sollaRex.OpenMobile.Analytics;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Receives the {@code OMFalsePositiveActionEvent}s and queues them on the tracker service.
 */
final class FalsePositiveActionListener extends EventReceiver
{
	final ClientTrackerService service;

	FalsePositiveActionListener(ClientTrackerService service, byte unused)
	{
		this.service = service;
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		service.postEvent(event);
	}
}
