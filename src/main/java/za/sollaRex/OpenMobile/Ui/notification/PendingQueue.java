/*
 * Contract for deferring, polling and restoring pending notifications.
 */
package za.sollaRex.OpenMobile.Ui.notification;

interface PendingQueue {
	void addPending(PendingNotification pendingNotification);

	PendingNotification getNextNotification();

	boolean isEmpty();

	void restorePendingItems();
}
