/*
 * Receives a notification's dismissal callback and passes it to the processor's executor as a
 * DismissRunnable, which delivers it to the original listener and wakes the blocked processor
 * thread.
 */
package za.sollaRex.OpenMobile.Ui.notification;

final class DismissBridge implements DismissListener
{
	final NotificationProcessor processor;
	
	final NotificationBuilder notification;
	
	final DismissListener listener;
	
	DismissBridge(NotificationProcessor processor, NotificationBuilder notification, DismissListener listener)
	{
		this.processor = processor;
		this.notification = notification;
		this.listener = listener;
	}
	
	@Override
	public final void onNotificationDismissed(NotificationResult response)
	{
		processor.executor.execute(new DismissRunnable(this, response));
	}
}
