/*
 * Tracks whether the manager is connected and whether an update is waiting. Tracking starts in
 * OFFLINE, and setState ignores every request while OFFLINE, so only a reconnect through
 * onConnectivityStateChange leaves that state. A reconnect goes to UPDATE_PENDING if an update was
 * flagged, or to IDLE if not.
 */
package za.sollaRex.OpenMobile.Update;

final class ConnectivityTracker
{
	final ProvisionManager	owner;

	boolean					updatePending;

	UpdateState				state;

	ConnectivityTracker(ProvisionManager inOwner)
	{
		owner = inOwner;
		state = UpdateState.OFFLINE;
		updatePending = false;
	}

	final void setState(UpdateState nextState)
	{
		if (state == UpdateState.OFFLINE)
			return;
		state = nextState;
		// Reaching IDLE means no update is outstanding, so the pending flag is cleared.
		if (state == UpdateState.IDLE)
			updatePending = false;
	}

	public final void onConnectivityStateChange(boolean isConnected)
	{
		if (isConnected)
		{
			if (state == UpdateState.OFFLINE)
			{
				if (updatePending)
				{
					state = UpdateState.UPDATE_PENDING;
				}
				else
				{
					state = UpdateState.IDLE;
				}
			}
		}
		else
		{
			setState(UpdateState.OFFLINE);
		}
	}
}
