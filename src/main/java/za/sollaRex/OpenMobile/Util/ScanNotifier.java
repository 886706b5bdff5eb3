/*
 * Handles the user's answer to the scan notification: process first removes the notification, then
 * either snoozes it with an alarm or turns scan notifications off in UserPrefs. Snoozing saves a
 * wall-clock wake time and a snooze flag, so resetSnoozeNotification can rebuild the alarm from
 * the remaining time, and wakeupNotification clears the flag.
 */
package za.sollaRex.OpenMobile.Util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.NotificationReceiver;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class ScanNotifier {
    /**
     * Created lazily by getInstance; the lock is only taken while no instance exists yet.
     */
    private static ScanNotifier instance = null;
    private final int notificationId = 0;
	private static String TAG = "OM.ScanNotificationProcessor";
	/**
	 * Kept from the last scheduleSnooze so cancelWakeupAlert can cancel that alarm; it is null
	 * until a snooze is scheduled on this instance, and cancelling then does nothing.
	 */
	PendingIntent pendingIntent;

    public static ScanNotifier getInstance() {
        if (instance == null) {
            synchronized (ScanNotifier.class) {
                if (instance == null) {
                    instance = new ScanNotifier();
                }
            }
        }
        return instance;
    }
    
    public void cancelWakeupAlert(){
    	 final Context context = App.getContext();
          AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
          if (pendingIntent != null)
          {
            am.cancel(pendingIntent);
          }
	
    } 
    
    public void process(String action){
    	removeNotification(App.getContext());
		if (action.equals("snooze")) {
			// The resource value is in hours; 4 becomes 4 × 60 × 60 × 1000 = 14,400,000 ms.
			int snoozeTimeout = App.getContext().getResources().getInteger(R.integer.notification_snooze_timeout) * 60 * 60 * 1000;
			scheduleSnooze(snoozeTimeout);
		} else if (action.equals("dontNotify")) {
			try {
				// Disable scan notifications
				OmLog.info(TAG, "Dont notify Notification");
				UserPrefs userPrefs = UserPrefs.getInstance(App.getContext());
				userPrefs.setScanNotificationEnableState(false);
				ClientTracker.sendEvent("ui_action", "notification", "dont_notify", 1L);
			} catch (Exception e) {
				OmLog.error(TAG, "Exception: " + e.getMessage());
			}

		}
    }
    
    public void removeNotification(Context context){
    	// remove notification
		NotificationManager notificationMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancel(notificationId);
    }
       
	public void resetSnoozeNotification() {
		try {
			UserPrefs userPrefs = UserPrefs.getInstance(App.getContext());
			if (userPrefs.getNotificationSnoozeState()) {
				// Get and set the pending timeout
				long nextNotificationtime = userPrefs.getNextNotificationtime();
				long currentTime = System.currentTimeMillis();
				// Remaining snooze time: a saved time of 1,000,000 with the clock at 400,000
				// leaves 600,000 ms to wait; zero or less means the snooze has already run out, so
				// the flag is cleared instead.
				long pendingNotificationTime = nextNotificationtime - currentTime;
				OmLog.info(TAG, "reset Snoozing Notification after reboot with time:"+pendingNotificationTime);
				if(pendingNotificationTime > 0)
					scheduleSnooze(pendingNotificationTime);
				else 
					userPrefs.setScanNotificationSnoozeState(false);
			}
		} catch (Exception e) {
			OmLog.error(TAG, "Exception: " + e.getMessage());
		}
	}

	private void scheduleSnooze(long snoozeTimeout) {
		try {
			Intent wakeupIntent = new Intent(App.getContext(), NotificationReceiver.class);
			wakeupIntent.setAction("za.sollaRex.OpenMobile.Util.wakeupScanNotification");
			// Request code 2 and the fixed action identify the alarm, so a PendingIntent built the
			// same way later refers to the same one.
			pendingIntent = PendingIntent.getBroadcast(App.getContext(), 2, wakeupIntent, 0);
			setAlarm(App.getContext(), snoozeTimeout, pendingIntent);
			// The alarm runs on elapsed time since boot, but the saved wake time uses the wall
			// clock so it still means something after a restart.
			long nextTime = System.currentTimeMillis() + snoozeTimeout;
			OmLog.info(TAG, "snooze till next Notification Time :"+nextTime);
			UserPrefs userPrefs = UserPrefs.getInstance(App.getContext());
			userPrefs.setScanNotificationSnoozeState(true);
			userPrefs.setNextNotificationtime(nextTime);
			ClientTracker.sendEvent("ui_action", "notification", "snooze", 1L);
		} catch (Exception e) {
			OmLog.error(TAG, "Exception: " + e.getMessage());
		}

	}
	
	public void setAlarm(Context context, long timeout, PendingIntent pendingIntent) {
		OmLog.info(TAG, "Setting timeout for snooze notification milli Seconds : " + timeout);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first removes any earlier alarm for this intent; ELAPSED_REALTIME does not
		// wake a sleeping device, so the alarm may fire late.
		am.cancel(pendingIntent);
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timeout, pendingIntent);
	}

	public void wakeupNotification() {
		OmLog.info(TAG, "SNOOZE Wakeup received");
		UserPrefs userPrefs = UserPrefs.getInstance(App.getContext());
		userPrefs.setScanNotificationSnoozeState(false);
	}
}
