package za.sollaRex.OpenMobile.Analytics;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.StatsEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

/**
 * Receives the speed test {@code StatsEvent}s dispatched by the connection quality tester
 * and queues them on the tracker service as speed test events.
 */
final class TrackerDispatchListener extends TypedListener
{
	final ClientTrackerService service;

	TrackerDispatchListener(ClientTrackerService service, Class eventClass)
	{
		super(eventClass);
		this.service = service;
	}

	@Override
	public final void onEvent(Event event)
	{
		StatsEvent statsEvent = (StatsEvent) event;
		service.postEvent(new SpeedTestEvent(service, statsEvent.getAction(), statsEvent.getStats()));
	}
}
