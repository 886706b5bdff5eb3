package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.Analytics.SpeedTestEvent;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMSpeedTestRankEvent;
import za.sollaRex.OpenMobile.events.OMSpeedTestServersEvent;
import za.sollaRex.OpenMobile.events.OMSpeedTestStartedEvent;

/**
 * Sends the speed test events (start, servers, rank, results) to analytics.
 *
 */
public final class SpeedTestTracker
{
	private static SpeedTestTracker instance;

	private SpeedTestTracker()
	{
	}

	public static synchronized SpeedTestTracker getInstance()
	{
		if (instance == null)
		{
			instance = new SpeedTestTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof SpeedTestEvent)
		{
			SpeedTestEvent result = (SpeedTestEvent) event;
			String action = result.getAction();
			ClientTracker.sendEvent("speedtest", action.substring(action.lastIndexOf('.') + 1).toLowerCase(),
					String.valueOf(result.getStats()), 1L);
		}
		else if (event instanceof OMSpeedTestStartedEvent)
		{
			OMSpeedTestStartedEvent started = (OMSpeedTestStartedEvent) event;
			ClientTracker.sendEvent("speedtest", "started", started.getNetworkType() + (started.isIpassNw() ? "_own" : ""), 1L);
		}
		else if (event instanceof OMSpeedTestRankEvent)
		{
			OMSpeedTestRankEvent rank = (OMSpeedTestRankEvent) event;
			ClientTracker.sendEvent("speedtest", "rank", rank.getApplicationType() + ":" + rank.getRank(), 1L);
		}
		else if (event instanceof OMSpeedTestServersEvent)
			ClientTracker.sendEvent("speedtest", "servers", String.valueOf(((OMSpeedTestServersEvent) event).getServers()), 1L);
	}
}
