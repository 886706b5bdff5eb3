/*
 * Retries the pending quality upload when connectivity comes back. On each ONLINE event it calls
 * sendRecord, but only when the owning helper already holds a non-empty formattedRecord produced
 * by an earlier sendRecord call.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectivityState;

final class ConnectivityEventReceiver extends EventReceiver
{
	final SqmConnectionQualityHelper	owner;

	private ConnectivityEventReceiver(SqmConnectionQualityHelper helper)
	{
		owner = helper;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	ConnectivityEventReceiver(SqmConnectionQualityHelper helper, byte unused)
	{
		this(helper);
	}

	public final void onEvent(OMConnectivityEvent connectivityevent)
	{
		boolean canSendRecord = false;
		if (connectivityevent.getConnectionState() == ConnectivityState.ONLINE)
		{
			// Only send record if there is one waiting from Connection Quality
			if (!StringUtils.isNullOrEmpty(owner.formattedRecord))
			{
				canSendRecord = true;
			}
		}

		if (canSendRecord)
		{
			SqmConnectionQualityHelper.sendRecord(owner);
		}
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		// The cast relies on the helper subscribing this receiver to OMConnectivityEvent only.
		onEvent((OMConnectivityEvent) event);
	}
}
