package za.sollaRex.OpenMobile.Ui.notification;

public interface DismissListener {
	/**
	 * Called whenever a notification has been dismissed, either by selecting a response or by the owner.
	 * 
	 * @param result The NotificationResult selected by the user to dismiss the notification. If the notification is dismissed by the owner, the result  will be null.
	 */
	public void onNotificationDismissed(NotificationResult result);
}
