/*
 * Ways a notification is presented: popup forms, or plain and rich status bar entries.
 */
package za.sollaRex.OpenMobile.Ui.notification;

public enum NotificationType {
	// popup notifications
	Toast,
	Dialog,
	DialogWithDonotAskAgain,
	AgreementDialog,
	
	// statusbar notifications
	StatusBarNotification,
	RichStatusBarNotification			
}
