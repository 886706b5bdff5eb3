/*
 * Registered while items wait for the app to reach the foreground; on the next foreground event it
 * schedules a RestorePendingRunnable and unregisters itself, so it fires once.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.ForegroundListener;

final class ForegroundWaiter implements ForegroundListener
{
	final NotificationProcessor processor;
	
	final App app;
	
	ForegroundWaiter(NotificationProcessor processor, App app)
	{
		this.processor = processor;
		this.app = app;
	}
	
	@Override
	public final void onAppInForeground()
	{
		processor.executor.execute(new RestorePendingRunnable(this));
		app.removeAppInForegroundListener(this);
	}
}
