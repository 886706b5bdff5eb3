/*
 * Reacts to the system time-changed broadcast by queuing an immediate periodic-update check on the
 * owner's handler. The owner's current state is logged first.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;

final class TimeSetReceiver extends BroadcastReceiver
{
	TimeChangeRegistrar	registrar;

	TimeSetReceiver(TimeChangeRegistrar timeregistrar)
	{
		registrar = timeregistrar;
	}

	public final void onReceive(Context context, Intent intent)
	{
		// Holds the owner's monitor, the same one PeriodicUpdateHandler locks while it processes
		// the message.
		synchronized (registrar.owner)
		{
			String action = intent.getAction();
			OmLog.info("OM.ProvisionManager", (new StringBuilder("Received intent: ")).append(action).toString());
			if (action.equals(Intent.ACTION_TIME_CHANGED))
			{
				OmLog.info("OM.ProvisionManager", (new StringBuilder("Update State: ")).append(registrar.owner.stateMachine.toString()).toString());
				// Code 2 is the periodic-update message that PeriodicUpdateHandler handles. A
				// clock change therefore triggers a check at once instead of waiting for the next
				// scheduled one.
				Message msg = Message.obtain(registrar.owner.handler, 2, Integer.valueOf(0));
				registrar.owner.handler.sendMessage(msg);
			}
		}
	}
}
