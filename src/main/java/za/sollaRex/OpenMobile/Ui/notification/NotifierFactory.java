package za.sollaRex.OpenMobile.Ui.notification;

/**
 * Helper class to create an implementation of the Notifier interface for the specified NotificationType.
 * 
 *
 */
final class NotifierFactory {
	/**
	 * Creates a notifier based on the NotificationType of the specified NotificationBuilder.
	 * @param notificationConfig A NotificationBuilder
	 * @return If a NotificationType was specified, a Notifier instance optimised for handling the specified type, otherwise null. 
	 */
	public static Notifier createNotification(NotificationBuilder notificationConfig) {
		Notifier notifier = null;
		switch (notificationConfig.listener) {
		case Toast:
			notifier = new ToastNotifier(notificationConfig);
			break;
		case Dialog:
			notifier = new OmDialog();
			((OmDialog)notifier).setNotification(notificationConfig);
			break;

		case DialogWithDonotAskAgain:
			notifier = new DonotAskAgainDialog();
			((DonotAskAgainDialog)notifier).setNotification(notificationConfig);
			break;

		case AgreementDialog:
			notifier = new AgreementDialog();
			((AgreementDialog)notifier).setNotification(notificationConfig);
			break;

		case StatusBarNotification:
			notifier = new StatusBarNotifier(notificationConfig);
			break;

		case RichStatusBarNotification:
			notifier = new RichStatusBarNotifier(notificationConfig);
			break;

		default:
			break;
		}
		return notifier;
	}
}
