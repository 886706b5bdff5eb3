/*
 * Runs one activation on a worker thread, stores the result on the owner, clears the pending flag,
 * and then wakes any thread waiting on owner.lock.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.Context;

import za.sollaRex.OpenMobile.config.Config;

final class ProvisionTask implements Runnable
{
	final ProvisionManager	owner;
	
	private Config config;

	public ProvisionTask(ProvisionManager owner, Config config)
	{
		this.owner = owner;
		this.config = config;
	}

	public final void run()
	{
		Context context = owner.context;
		owner.lastResult = AccurisManager.activate(config);
		owner.accurisRegistrationPending = false;

		// lastResult and the pending flag are set before this block, so a waiter on owner.lock
		// sees them when it wakes. The completion intent is sent while the lock is held.
		synchronized (owner.lock)
		{
			owner.lock.notify();
			owner.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, owner.lastResult);
		}
	}
}
