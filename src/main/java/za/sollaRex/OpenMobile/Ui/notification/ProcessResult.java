/*
 * The outcome for one queue item: answered, deferred until the app is in the foreground, or
 * dropped.
 */
package za.sollaRex.OpenMobile.Ui.notification;

enum ProcessResult
{
	None,
	
	Processed,
	
	PendingAppNotInForeground,
	
	Discard;
}
