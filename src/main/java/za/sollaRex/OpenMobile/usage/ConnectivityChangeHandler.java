/*
 * Receives connectivity events and feeds the network type and state into the shared UsageHelper,
 * switching its counters to the new connection type when a connection comes up or goes down.
 */
package za.sollaRex.OpenMobile.usage;

import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.security.ConnectivityState;

final class ConnectivityChangeHandler extends EventReceiver
{
	final UsageHelper tracker;

	ConnectivityChangeHandler(UsageHelper usageHelper)
	{
		tracker = usageHelper;
	}

	public final void onEvent(OMConnectivityEvent event)
	{
		if (event != null)
		{
			ConnectivityState state = event.getConnectionState();
			String networkType = event.getNetworkType();
			this.tracker.updateConnectionState(networkType, state);
			boolean connected = UsageHelper.isConnectedState(networkType, state);
			boolean disconnected = UsageHelper.isDisconnectedState(networkType, state);
			// Counters are updated while connectionType still holds the previous type, then the
			// new type is stored and the counters saved.
			if (connected || disconnected)
			{
				this.tracker.updateCountersForConnectionType();
				this.tracker.connectionType = networkType;
				this.tracker.saveLastCounters();
			}
		}
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		// Any other event subtype throws ClassCastException here.
		this.onEvent((OMConnectivityEvent)event);
	}

	ConnectivityChangeHandler(UsageHelper usageHelper, byte b)
	{
		this(usageHelper);
	}
}
