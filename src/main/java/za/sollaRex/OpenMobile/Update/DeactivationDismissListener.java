/*
 * Implements DismissListener so that dismissing a notification dispatches a new ConnectionEvent
 * through the EventManager singleton at info log level; each instance is built around the
 * DeactivationTask given to its constructor.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Ui.notification.DismissListener;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.eventmanager.ConnectionEvent;
import za.sollaRex.OpenMobile.eventmanager.EventManager;

final class DeactivationDismissListener implements DismissListener {
	final DeactivationTask task;
	
	DeactivationDismissListener(DeactivationTask task) {
		this.task = task;
	}
	
	@Override
	public void onNotificationDismissed(NotificationResult result) {
		// Fire a connection event once the deactivation notice is dismissed
		EventManager.getInstance().dispatchEvent(new ConnectionEvent(), OmLog.LOG_INFO);
	}
}
