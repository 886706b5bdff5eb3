/*
 * Registers an inexact repeating alarm that starts NotificationService about every half hour,
 * first due immediately, with an extra flag marking the start as alarm-triggered.
 */
package za.sollaRex.OpenMobile.Util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules a repeating alarm that starts the notification service.
 */
public final class AlarmScheduler {
	public AlarmScheduler(Context context) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra("omc_alarm_service", true);
		// Same request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so constructing again
		// replaces the alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME does not wake a sleeping device.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
	}
}
