/*
 * Turns connection quality test events into uploaded records. The action of each StatsEvent
 * decides whether the owner's record is filled from the event's stats and sent. A failed latency,
 * download or upload step reports at once as a failure, a cancellation reports as Cancelled, and
 * CONNECTION_TEST_COMPLETE reports the full result. Successful steps and unknown actions send
 * nothing.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.connectionquality.ConnectionQualityStats;
import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.StatsEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class QualityTestEventReceiver extends TypedListener
{

	final SqmConnectionQualityHelper	owner;

	QualityTestEventReceiver(SqmConnectionQualityHelper helper, Class eventClass)
	{
		super(eventClass);
		owner = helper;
	}

	public final void onEvent(StatsEvent event)
	{
		// success starts true, so only the branches that set it false reach the failure report
		// below.
		boolean success = true;
		boolean cancelled = false;

		// TEST COMPLETED
		String action = event.getAction();
		if (action.equals("za.sollaRex.OpenMobile.LATENCY_TEST_COMPLETED"))
		{
			if (event.getStats().isLatencyTestSuccessful())
				success = true;
			else
				success = false;
		}

		else
		if (action.equals("za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED"))
		{
			if (event.getStats().isDownloadTestSuccessful())
				success = true;
			else
				success = false;
		}

		else
		if (action.equals("za.sollaRex.OpenMobile.UPLOAD_TEST_COMPLETED"))
		{
			if (event.getStats().isUploadTestSuccessful())
				success = true;
			else
				success = false;
		}

		else
		if (action.equals("za.sollaRex.OpenMobile.CONNECTION_TEST_COMPLETE"))
		{
			ConnectionQualityStats connqualityStats = event.getStats();
			// success stays true on this path, so it sends once and skips the failure block.
			SqmConnectionQualityHelper.fillRecord(owner, connqualityStats, false);
			SqmConnectionQualityHelper.sendRecord(owner);
		}

		else
		if (action.equals("za.sollaRex.OpenMobile.CONNECTION_TEST_CANCELED"))
		{
			success = false;
			cancelled = true;
		}

		// Report a failed or cancelled test
		if (!success)
		{
			ConnectionQualityStats connqualityStats = event.getStats();
			// cancelled is true only for the cancel action, which makes fillRecord write Cancelled
			// instead of Failed.
			SqmConnectionQualityHelper.fillRecord(owner, connqualityStats, cancelled);
			SqmConnectionQualityHelper.sendRecord(owner);
		}
	}

	@Override
	public final void onEvent(Event event)
	{
		onEvent((StatsEvent) event);
	}
}
