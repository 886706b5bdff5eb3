/*
 * Implements PendingQueue by forwarding each call to the manager's NotificationQueue. addPending
 * puts items on the deferred list, so they are not polled until restorePendingItems moves them
 * into the priority lists.
 */
package za.sollaRex.OpenMobile.Ui.notification;

final class PendingQueueAdapter implements PendingQueue {

	final NotificationsManager manager;

	PendingQueueAdapter(NotificationsManager notificationsManager) {
		manager = notificationsManager;
	}

	@Override
	public final void addPending(PendingNotification pendingNotification) {
		manager.queue.addDeferred(pendingNotification);
	}

	@Override
	public final PendingNotification getNextNotification() {
		return manager.queue.pollNext();
	}

	@Override
	public final boolean isEmpty() {
		return manager.queue.isEmpty();
	}

	@Override
	public final void restorePendingItems() {
		manager.queue.restoreDeferred();
	}

}
