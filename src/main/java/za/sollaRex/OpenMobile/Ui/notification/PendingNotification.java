/*
 * Pairs a notification with its dismiss listener; replaceQueued may swap the notification in
 * place.
 */
package za.sollaRex.OpenMobile.Ui.notification;

final class PendingNotification {
	DismissListener listener;
	NotificationBuilder notification;

	PendingNotification(NotificationBuilder notificationBuilder, DismissListener notifyViewListener) {
		notification = notificationBuilder;
		listener = notifyViewListener;
	}
}
