/*
 * Handles message code 2, the periodic update check, on the handler's thread. When the stored
 * activation state is 2, it acts on the owner's state machine: it starts a due update in IDLE,
 * resumes pending updates in UPDATE_PENDING, and only logs in the other states. It then
 * reschedules itself.
 */
package za.sollaRex.OpenMobile.Update;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

final class PeriodicUpdateHandler extends Handler
{
	final ProvisionManager	owner;

	private PeriodicUpdateHandler(ProvisionManager provisionManager)
	{
		owner = provisionManager;
	}

	PeriodicUpdateHandler(ProvisionManager provisionManager, byte ignored)
	{
		this(provisionManager);
	}

	final void recordActivationError()
	{
		owner.activation.recordActivationError();
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Locks the owner, the same monitor TimeSetReceiver holds, so a check does not interleave
		// with other code synchronized on the manager.
		synchronized (owner)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 2:
					OmLog.info("OM.ProvisionManager", "Received PERIODIC_UPDATE_MSG");
					ApplicationPrefs applicationPrefs = ApplicationPrefs.getInstance(owner.context);
					int appActivatedstate = applicationPrefs.getAppActivatedState();
					if (appActivatedstate == 2)
					{
						switch (owner.stateMachine.state)
						{
							case IDLE:
								if (owner.isUpdateDue())
								{
									OmLog.info("OM.ProvisionManager", "Initiating daily updates ..");
									ProvisionManager.getInstance(owner.context).doUpdate();
								}
							break;
							case UPDATE_PENDING:
								owner.resumePendingUpdates();
							break;
							case UPDATE_ACTIVE:
								OmLog.info("OM.ProvisionManager", "Active Update is in progress");
							break;
							case OFFLINE:
							break;
							default:
								OmLog.info("OM.ProvisionManager", "unknown state");
							break;
						}
					}
					else
					{
						OmLog.verbose("OM.ProvisionManager", "Updates not allowed in default mode");
						// Leaving here skips the rescheduling below, so the periodic chain stops
						// until message 2 is sent again.
						break;
					}
					// Keeps at most one queued check. The delay 0x493e0 ms is 300000 ms, which is
					// five minutes.
					if (hasMessages(2) != true)
						sendEmptyMessageDelayed(2, 0x493e0L);
				break;
			}
		}
	}
}
