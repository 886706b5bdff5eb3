/*
 * Starts usage polling in the shared UsageHelper when the screen turns on and stops it when the
 * screen turns off.
 */
package za.sollaRex.OpenMobile.usage;

import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;

final class ScreenStateHandler extends EventReceiver
{
	final UsageHelper tracker;

	ScreenStateHandler(UsageHelper usageHelper)
	{
		tracker = usageHelper;
	}

	public final void onEvent(OMScreenEvent event)
	{
		// A null event does nothing; screen on refreshes traffic stats before scheduling a poll.
		if (event != null)
			if (event.isScreenOn())
			{
				this.tracker.updateTrafficStats();
				this.tracker.schedulePoll();
			}
			else
				this.tracker.stopPolling();
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		this.onEvent((OMScreenEvent)event);
	}

	ScreenStateHandler(UsageHelper usageHelper, byte b)
	{
		this(usageHelper);
	}
}
