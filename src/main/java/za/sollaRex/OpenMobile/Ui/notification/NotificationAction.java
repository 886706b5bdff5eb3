/*
 * Actions a notification can carry: DoNothing, Connect, Disconnect, Deactivate or Update, plus
 * Uninitialized.
 */
package za.sollaRex.OpenMobile.Ui.notification;

public enum NotificationAction
{
	Uninitialized,
	DoNothing,
	Connect,
	Disconnect,
	Deactivate,
	Update
}
