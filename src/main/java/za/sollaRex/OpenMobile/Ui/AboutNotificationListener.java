/*
 * Reacts to the dismissal of a notification on the about screen. An Accept result opens the
 * activation screen, and every other result type is ignored.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;

import za.sollaRex.OpenMobile.Ui.notification.DismissListener;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;

final class AboutNotificationListener implements DismissListener {

	final AboutActivity activity;
	AboutNotificationListener(AboutActivity owner) {
		activity = owner;
	}

	@Override
	public final void onNotificationDismissed(NotificationResult result) {
		switch (result.getType()) {
		case Accept:
			// Only Accept reaches this point. CLEAR_TOP drops any activities above an existing
			// ActivationActivity in the task, and the extra passes finish as false.
			Intent activateIntent = new Intent(activity.getApplicationContext(), ActivationActivity.class);
			activateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activateIntent.putExtra("finish", false);
			activity.startActivity(activateIntent);
			break;
		default:
			// do nothing
			break;
		}
	}
}
