/*
 * Posts a plain status bar notification built from the builder's title and first message, which
 * opens the main dashboard when tapped. Every post uses the same tag and id, so each new one
 * replaces the previous one, and dismiss cancels that same entry. The rich notifier extends it.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.MainDashboardActivity;
import za.sollaRex.OpenMobile.Util.App;

class StatusBarNotifier implements Notifier {
	protected NotificationBuilder config;
	
	// The current instance can be discarded.
	public boolean canDiscard()
	{
		return true;
	}
	
	public StatusBarNotifier(NotificationBuilder builder) {
		this.config = builder;
	}
	
	// The statusbar  notification is shown when the app is not in the foreground
	public boolean canShow()
	{
		// Shown only while the app is in the background.
		return !App.isAppInForeground();
	}
	
	// Dismiss the status bar notification without notifying listeners.
	public void dismiss() {
		NotificationManager nm = (NotificationManager)App.getContext().getSystemService(App.getContext().NOTIFICATION_SERVICE);
		nm.cancel("OMNotificationsManager", 1);
	}
	
	public void show(DismissListener listener) {
		Context context = App.getContext();
		Intent intent = new Intent(context, MainDashboardActivity.class);
		// FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so the newly built one
		// is the one used.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
		
		config.dispatchItems();
		
		List<MessageItem> messages = NotificationBuilder.copyList(config.messages);
		String messageText = "";
		if (messages.size() > 0) {
			messageText = messages.get(0).getText();
		}
		String contentTitle = config.getTitleText();
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(contentTitle)
				.setTicker(contentTitle)
				.setContentText(messageText)
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.notification_icon)
				.setAutoCancel(true);
		nm.notify("OMNotificationsManager", 1, builder.build());
		if (listener != null) {
			// Called at once with null after posting; the notification itself stays until it is
			// tapped or cleared.
			listener.onNotificationDismissed(null);
		}
	}	
}
