/*
 * An executor task that forwards one dismissal to the caller's listener and then notifies the
 * processor thread waiting on the shared monitor in showNotification.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import za.sollaRex.OpenMobile.Util.OmLog;

final class DismissRunnable implements Runnable
{
	final DismissBridge bridge;
	final NotificationResult result;
	
	DismissRunnable(DismissBridge bridge, NotificationResult result)
	{
		this.bridge = bridge;
		this.result = result;
	}
	
	@Override
	public final void run()
	{
		// showNotification holds this monitor from show() until wait() releases it, so this notify
		// cannot arrive before that thread is waiting.
		synchronized (bridge.processor.monitor)
		{
			OmLog.info(NotificationProcessor.tag, "Notification dismissed... id = " + bridge.notification.key.toKey());
			
			if(bridge.listener != null)
			{				
				// A null result becomes an all-Uninitialized result, so the listener never
				// receives null.
				bridge.listener.onNotificationDismissed(result == null ? 
						new NotificationResult(
								ResponseType.Uninitialized, 
								null, 
								NotificationAction.Uninitialized) : 
							result);
			}
			
			bridge.processor.monitor.notify();
		}
	}
}
