/*
 * Writes the shared UsageHelper's counters out when a shutdown event arrives.
 */
package za.sollaRex.OpenMobile.usage;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMShutdownEvent;

final class ShutdownHandler extends EventReceiver
{
	final UsageHelper tracker;

	ShutdownHandler(UsageHelper usageHelper)
	{
		tracker = usageHelper;
	}

	/**
	 * The event itself is never read, so a null event still logs and writes the counters.
	 */
	public final void onEvent(OMShutdownEvent event)
	{
		OmLog.i("OM.UsageHelper", "write counters");
		this.tracker.writeCounters();
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		// Casting fails for non-shutdown events.
		this.onEvent((OMShutdownEvent)event);
	}

	ShutdownHandler(UsageHelper usageHelper, byte b)
	{
		this(usageHelper);
	}
}
