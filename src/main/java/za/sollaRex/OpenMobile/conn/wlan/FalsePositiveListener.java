/*
 * Receives false-positive reports from the event center and passes each report's SSID and BSSID to
 * FalsePositiveHandler.insertRecordInDb, ignoring null events.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMFalsePositiveEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Used by the FalsePositiveHandler to record each reported false positive
 * network in the database.
 */

final class FalsePositiveListener extends EventReceiver
{
	final FalsePositiveHandler owner;
	
	FalsePositiveListener(FalsePositiveHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onEvent(final OMEvent event)
	{
		// The cast assumes the receiver is subscribed only for OMFalsePositiveEvent.
		onEvent((OMFalsePositiveEvent) event);
	}

    public final void onEvent(final OMFalsePositiveEvent event)
	{
		if (event != null)
		{
			String ssid = event.getSsid();
			String bssid = event.getBssid();
			// Locks this listener, so inserts that come through this one instance run one at a
			// time.
			synchronized (this)
			{
				owner.insertRecordInDb(ssid, bssid);
			}
		}
	}
}
