package za.sollaRex.OpenMobile.Analytics;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Receives the {@code OMAccountChangeEvent}s and queues them on the tracker service.
 */
final class AccountChangeListener extends EventReceiver
{
	final ClientTrackerService service;

	AccountChangeListener(ClientTrackerService service, byte unused)
	{
		this.service = service;
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		service.postEvent(event);
	}
}
