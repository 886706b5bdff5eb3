/*
 * Runs one notification through the manager. It wraps the notification with its dismiss listener,
 * appends it to the manager's queue and asks the foreground to process the queue. For
 * UrgentWithDismissAll it first stops the foreground and clears the priority queues, discarding
 * whatever else was waiting there.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import za.sollaRex.OpenMobile.Util.OmLog;

final class NotificationRunnable implements Runnable {

	final NotificationsManager manager;
	final NotificationBuilder notification;
	final DismissListener listener;

	NotificationRunnable(NotificationsManager notificationsManager, NotificationBuilder notificationBuilder, DismissListener notifyViewListener) {
		manager = notificationsManager;
		notification = notificationBuilder;
		listener = notifyViewListener;
	}

	@Override
	public final void run() {
		switch (notification.getPriority()) {
		case UrgentWithDismissAll:

			// here's our only point of interruption...
			OmLog.info(NotificationsManager.TAG, (new StringBuilder())
								.append("Dismissing all notifications... as we received notification with priority ")
								.append(NotificationPriority.UrgentWithDismissAll.toString()).toString());
			manager.foreground.stop();

			manager.queue.clearQueues();
			break;
		}
		
		// in the case priority == dismissall, we will be enqueueing a lone item
		PendingNotification pendingNotification = new PendingNotification(notification, listener);
		manager.queue.enqueue(pendingNotification);
		manager.foreground.processQueue();
	}	
}
