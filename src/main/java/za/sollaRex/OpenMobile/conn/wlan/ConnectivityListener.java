/*
 * Forwards connectivity events from the event center to its owning FalsePositiveHandler and drops
 * null events; the handler acts on them only while a false-positive check is pending.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Passes connectivity events on to the FalsePositiveHandler.
 */

final class ConnectivityListener extends EventReceiver
{
	final FalsePositiveHandler owner;
	
	ConnectivityListener(FalsePositiveHandler owner) {
		super();
		this.owner = owner;
	}

    public final void onEvent(final OMConnectivityEvent event)
	{
		if (event != null)
		{
			owner.onConnectionInfoAvailable(event);
		}
	}    

	@Override
	public final void onEvent(final OMEvent event)
	{
		// The cast assumes the receiver is subscribed only for OMConnectivityEvent; any other
		// event type would throw ClassCastException here.
		onEvent((OMConnectivityEvent) event);
	}
}
