/*
 * Turns an incoming push message into a status-bar notification. The message and job extras are
 * copied into an intent for GcmActivity. That intent is wrapped in a PendingIntent and handed,
 * with a title and ticker text, to NotificationBuilder, and NotificationsManager then posts the
 * result. Broadcasts with no extras or of another message type are ignored.
 */
package za.sollaRex.OpenMobile.GCM;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.GcmActivity;
import za.sollaRex.OpenMobile.Ui.notification.MessageItem;
import za.sollaRex.OpenMobile.Ui.notification.NotificationBuilder;
import za.sollaRex.OpenMobile.Ui.notification.NotificationMessage;
import za.sollaRex.OpenMobile.Ui.notification.NotificationType;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Util.OmLog;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Overwritten with a time-derived value before every use in onReceive.
	 */
	private int notificationId = 7;

	@Override
	public void onReceive(Context context, Intent intent) {

		OmLog.debug("OM.GCMBroadcastReceiver", "GCM message recieved");

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging mGcm = GoogleCloudMessaging.getInstance(context);
		String messageType = mGcm.getMessageType(intent);

		// Send-error and deleted-message broadcasts fall through and post nothing, as do
		// broadcasts whose extras are missing or empty.
		if (!(extras == null || extras.isEmpty()) && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			String message = extras.getString("message");
			String jobSource = extras.getString("job");

			// The cast keeps the low 32 bits of the clock, so ids differ per message and can be
			// negative: 1,000,000,000,000 ms becomes -727379968.
			notificationId = (int) System.currentTimeMillis();
			OmLog.debug("OM.GCMBroadcastReceiver", "notification id is " + notificationId);

			CharSequence tickerText = context.getResources().getString(R.string.gcm_alert);

			Intent messageIntent = new Intent(context, GcmActivity.class);
			messageIntent.putExtra("message", message);
			messageIntent.putExtra("job", jobSource);
			// The id doubles as the request code, so each notification gets its own PendingIntent;
			// FLAG_UPDATE_CURRENT replaces the extras only when a code repeats.
			PendingIntent contentIntent = PendingIntent.getActivity(context, this.notificationId, messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("OM", 0).putExtra("za.sollaRex.OpenMobile.EXTRA_SUPPRESS_SPLASH", true)
					.putExtra("za.sollaRex.OpenMobile.NOTIFICATION_LAUNCH", true), PendingIntent.FLAG_UPDATE_CURRENT);

			PreferenceKey soundPref = new PreferenceKey("GcmAlert" + Integer.toString(notificationId));
			NotificationMessage messageBody = new NotificationMessage(message);

			NotificationBuilder messageNotification = new NotificationBuilder(soundPref, NotificationType.RichStatusBarNotification).addMessage(new MessageItem(tickerText.toString())).setTitle(messageBody).setCancelable(true).setStatusBarNotificationId(this.notificationId)
					.setContentIntent(contentIntent);

			NotificationsManager.getInstance().postNotification(messageNotification, null);

			OmLog.debug("OM.GCMBroadcastReceiver", extras.toString());
		}

	}

}
