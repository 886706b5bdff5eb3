/*
 * Runs on the executor after a foreground event. It clears both flags, returns parked items to the
 * queue and reprocesses it.
 */
package za.sollaRex.OpenMobile.Ui.notification;

final class RestorePendingRunnable implements Runnable
{
	final ForegroundWaiter waiter;
	
	RestorePendingRunnable(ForegroundWaiter waiter)
	{
		this.waiter = waiter;
	}
	
	@Override
	public final void run()
	{
		// This is reset first, so items that are deferred again can register a new
		// ForegroundWaiter.
		waiter.processor.pendingForegroundListener = false;
		waiter.processor.wakeupPending = false;
		waiter.processor.queue.restorePendingItems();
		waiter.processor.processQueue();
	}
}
