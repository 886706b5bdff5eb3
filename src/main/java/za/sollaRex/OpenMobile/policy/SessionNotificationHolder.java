/*
 * Records the NotificationManager and notification id passed to
 * SessionLimitController.trackNotification, so that cancelAlert can later cancel that
 * notification. The controller reference is stored but never read here.
 */
package za.sollaRex.OpenMobile.policy;

import android.app.NotificationManager;

final class SessionNotificationHolder
{
	private NotificationManager notificationManager;

	final SessionLimitController controller;
	private int notificationId = 0;

	public SessionNotificationHolder(SessionLimitController sessionlimitcontroller, NotificationManager notificationmanager, int notificationId)
	{
		controller = sessionlimitcontroller;
		notificationManager = notificationmanager;
		this.notificationId = notificationId;
	}

	public NotificationManager getSessionNotification()
	{
		return notificationManager;
	}
	public int getSessionNotificationID()
	{
		return notificationId;
	}

}
