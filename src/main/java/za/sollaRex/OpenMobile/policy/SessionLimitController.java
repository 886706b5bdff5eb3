/*
 * Schedules a time limit on a Wi-Fi session: startControl parses the session timeout and
 * warn-before settings, both "h:m:s" strings, into milliseconds and sets two wakeup alarms, one at
 * the timeout and one earlier by the warn-before amount. Both alarms broadcast the same Warning
 * action to NotificationReceiver. Every field is static, so all instances share one set of
 * settings, pending intents and flags. setSessionTimeout and setWarnbefore must be called before
 * startControl, otherwise both times parse to 0 and nothing is scheduled. cancelAlert undoes the
 * schedule and any tracked notification, while handleDisconnect ends the connection.
 */
package za.sollaRex.OpenMobile.policy;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import za.sollaRex.OpenMobile.Ui.NotificationReceiver;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.netstate.NetworkService;

public final class SessionLimitController
{

	private static boolean timeoutEnabled = false;
	private static String userValue =null;
	private static String sessionTimeout =null;
	private static String warnBefore= null;

	private static String warningMessageId = null;

	/**
	 * startControl sets this to 1; within this class it is only stored and returned.
	 */
	private static int alarmType = 0;

	/**
	 * Becomes true only after both alarms are set in startControl; cancelAlert and
	 * handleDisconnect clear it.
	 */
	private static boolean sessionControlRunning = false;

	/**
	 * Kept so cancelAlert can cancel the exact PendingIntents that were scheduled; both stay null
	 * until the first startControl.
	 */
	private static PendingIntent timeoutIntent = null;
	private static PendingIntent alertIntent = null;

	/**
	 * Null until trackNotification runs, which is why cancelAlert checks it before touching the
	 * notification.
	 */
	private static SessionNotificationHolder notificationHolder;
	/**
	 * These two flags are only stored and returned here; nothing in this class acts on them.
	 */
	private static boolean timeoutWarned = false;
	private static boolean sessionEnded  = false;

	public boolean isSessionControlRunning()
	{
		return sessionControlRunning;
	}

	public void setSessionControlRunning(boolean controlRunning)
	{
		sessionControlRunning = controlRunning;

	}

	public String getUserValue()
	{
		return userValue;
	}

	public void setUserValue(String uservalue)
	{
		userValue = uservalue;
	}

	public void setAlarmType(int alarm)
	{
		alarmType = alarm;
	}

	public int getAlarmType()
	{
		return alarmType;
	}

	public void startControl(Context context)
	{
		String ssid = NetworkService.getInstance().getActiveNetwork().getSSID();
		OmLog.debug("OM.WIFISessionLimit", "session controlled network is"+ssid);

		OmLog.info("OM.WIFISessionLimit", "Wifi session started");

		// Clearing the previous alarms and notification first means a restart never leaves an old
		// schedule running alongside the new one.
		cancelAlert(context);

		setUserValue("disconnect");
		setAlarmType(1);
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.setAction("za.sollaRex.OpenMobile.Util.Warning");
		// The request codes 2 and 1 make two distinct PendingIntents from the same Intent; with
		// equal codes getBroadcast would return one object and the second alarm would replace the
		// first.
		timeoutIntent = PendingIntent.getBroadcast(context, 2, intent, 0);
		alertIntent = PendingIntent.getBroadcast(context, 1, intent, 0);

		// A missing or unparsable setting yields 0 here, so scheduling is skipped and the running
		// flag stays false.
		if ((getTimeoutTime() != 0) && (getAlertTime() != 0))
		{
			OmLog.info("OM.WIFISessionLimit", "session time out time is "+getTimeoutTime()+"session alert time is "+ getAlertTime());
			setAlarm(context,getTimeoutTime(),timeoutIntent);
			setAlarm(context,getAlertTime(),alertIntent);
			setSessionControlRunning(true);
		}
	}
	

	public void cancelAlert(Context context)
	{
		OmLog.debug("OM.WIFISessionLimit", "scheduled alert canceled");

		setSessionControlRunning(false);
		AlarmManager alarmmanager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (alertIntent!= null)
		{			
			alarmmanager.cancel(alertIntent);
		}
		if (timeoutIntent!= null)
		{			
			alarmmanager.cancel(timeoutIntent);
		}
		// Only the notification recorded by the most recent trackNotification call is cancelled.
		if ((notificationHolder != null))
			getSessionLimitNotification().cancel(getSessionLimitNotificationID());
	}

	public void setSessionTimeout(String timeout)
	{
		sessionTimeout =timeout;
	}

	public String getSessionTimeout()
	{
		return sessionTimeout;
	}


	public String getWarningMessageId()
	{
		return warningMessageId;
	}

	public void setWarningMessageId(String warningmessageId)
	{
		warningMessageId = warningmessageId;
	}

	public String getWarnbefore()
	{
		return warnBefore;
	}

	public void setWarnbefore(String warnbefore)
	{
		warnBefore = warnbefore;
	}

	public boolean isTimeoutEnabled()
	{
		return timeoutEnabled;
	}

	public void setTimeoutEnabled(boolean timeoutenabled)
	{
		timeoutEnabled = timeoutenabled;

	}


	/**
	 * Expects at least three colon-separated fields; for "1:30:00" the result is 3600000 + 1800000
	 * + 0 = 5400000 ms. Only NumberFormatException is caught, and it leads to a return of 0.
	 */
	public long getTimeoutTime()
	{
		long timeoutmillis = 0;
		if (getSessionTimeout()!= null)
		{
			String[] timeoutparts = getSessionTimeout().split(":");


			try
			{
				int hours = Integer.valueOf(timeoutparts[0]).intValue();
				long parsedmillis = hours*60*60*1000;
				int minutes = Integer.valueOf(timeoutparts[1]).intValue();
				parsedmillis += minutes*60*1000;
				int seconds = Integer.valueOf(timeoutparts[2]).intValue();
				parsedmillis += seconds*1000;
				// Assigned only after all three fields parse, so a bad field gives 0 rather than a
				// partial sum.
				timeoutmillis = parsedmillis;
			} catch (NumberFormatException ne)
			{
				OmLog.info("OM.WIFISessionLimit","not a valid number formate");
			}
		}	   
		return timeoutmillis;
	}

	/**
	 * Returns the delay until the warning, which is the timeout minus warn-before. With timeout
	 * "1:30:00" and warn-before "0:05:00" that is 5400000 - 300000 = 5100000 ms, or 85 minutes.
	 * The timeout is parsed again on each call.
	 */
	public long getAlertTime()
	{
		long alertmillis = 0;
		if (getWarnbefore() != null)
		{
			String[] alertparts = getWarnbefore().split(":");



			try
			{
				int hours = Integer.valueOf(alertparts[0]).intValue();
				long beforemillis = hours*60*60*1000;
				int minutes = Integer.valueOf(alertparts[1]).intValue();
				beforemillis += minutes*60*1000;
				int seconds = Integer.valueOf(alertparts[2]).intValue();
				beforemillis += seconds*1000;
				alertmillis = getTimeoutTime()- beforemillis;
			} catch (NumberFormatException ne)
			{
				OmLog.info("OM.WIFISessionLimit","not a valid number formate");
			}
		}
		return alertmillis;
	}

	/**
	 * Marks control as stopped, calls Config.disableSessionAutoConnect(true), then disconnects
	 * through ConnectionManager with RankAction.DISABLE.
	 */
	public void handleDisconnect(Context context)
	{
		setSessionControlRunning(false);
		Config.getInstance(context).disableSessionAutoConnect(true);
		ConnectionManager.getInstance(context).disconnect(RankAction.DISABLE);

	}

	/**
	 * Replaces any earlier holder, so only the latest manager and id are remembered.
	 */
	public void trackNotification(NotificationManager notificationmanager,int notificationId)
	{
		notificationHolder = new SessionNotificationHolder(this,notificationmanager,notificationId);
	}

	public void setSessionEnded(boolean sessionended)
	{
		sessionEnded = sessionended;
	}
	public void setWarntimeout(boolean warntimeout)
	{
		timeoutWarned = warntimeout;
	}

	public boolean isSessionEnded()
	{
		return sessionEnded;
	}

	public boolean warnSessionTimeout()
	{
		return timeoutWarned;
	}

	/**
	 * Cancelling first drops any pending alarm for the same PendingIntent. ELAPSED_REALTIME_WAKEUP
	 * measures the delay from boot time, including sleep, and wakes the device, so changes to the
	 * wall clock do not move the alarm.
	 */
	public void setAlarm(Context context, long timeoutmillis, PendingIntent pendingIntent)
	{
		OmLog.info("OM.WIFISessionLimit", "WIFISEssionController setting an alarm and alarm type");

		AlarmManager alarmmanager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmmanager.cancel(pendingIntent);
		alarmmanager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeoutmillis, pendingIntent);

	}

	/**
	 * Requires trackNotification to have run, since the holder is null until then.
	 */
	public NotificationManager getSessionLimitNotification()
	{
		return notificationHolder.getSessionNotification();
	}

	public int getSessionLimitNotificationID()
	{
		return notificationHolder.getSessionNotificationID();
	}

}
