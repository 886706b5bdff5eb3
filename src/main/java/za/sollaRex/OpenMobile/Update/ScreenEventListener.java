/*
 * Listens for screen events and asks the owning manager to run any scheduled update each time the
 * screen turns on. Null events and screen-off events are ignored.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ScreenEventListener extends EventReceiver
{
	final ProvisionManager	owner;

	private ScreenEventListener(ProvisionManager provisionManager)
	{
		owner = provisionManager;
	}

	ScreenEventListener(ProvisionManager provisionManager, byte ignored)
	{
		this(provisionManager);
	}

	public final void onEvent(OMEvent event)
	{
		// The generic event is cast and passed to the screen-event overload, so any other event
		// type would fail the cast.
		onEvent((OMScreenEvent) event);
	}

	public final void onEvent(OMScreenEvent event)
	{
		if (event == null)
		{
			return;
		}
		if (event.isScreenOn())
		{
			owner.runScheduledUpdate();
		}
	}
}
