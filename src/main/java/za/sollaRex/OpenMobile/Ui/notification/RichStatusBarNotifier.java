/*
 * Posts a system status-bar notification built from the shared builder config and cancels it later
 * by the same id from getStatusBarNotificationId. show() uses the title and first message as text
 * and turns each button into a notification action. It then calls the listener straight away with
 * a null result, so no user response ever comes back through it.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * RichNotification compatible results of notifications (action buttons)
 */
final class RichStatusBarNotifier extends StatusBarNotifier implements Notifier {
	private final String TAG = "RichStatusBarNotification";

	RichStatusBarNotifier(NotificationBuilder config) {
		super(config);
	}
	
	/**
	 * Showable in every case, with no foreground check.
	 */
	public final boolean canShow()
	{
		return true;
	}

	// Dismiss the notification shown under this notification's own id.
	public final void dismiss() {
		NotificationManager nm = (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(config.getStatusBarNotificationId());
	}

	public final void show(DismissListener listener) {
		try {
			Context context = App.getContext();
			NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
			
			config.dispatchItems();
			
			List<MessageItem> messages = NotificationBuilder.copyList(config.messages);
			String messageText = "";
			// Only the first message is used; with no messages the content text stays empty.
			if (messages.size() > 0) {
				messageText = messages.get(0).getText();
			}
			String contentTitle = config.getTitleText();
			// The title doubles as the ticker, and auto-cancel removes the notification once it is
			// tapped.
			Notification.Builder builder = new Notification.Builder(context)
					.setContentTitle(contentTitle)
					.setTicker(contentTitle)
					.setContentText(messageText)
					.setContentIntent(config.contentIntent)
					.setSmallIcon(R.drawable.notification_icon)
					.setAutoCancel(true);
			
			// Create the buttons (actions in NotificationCompat terms) and add them for display
			List<NotificationResult> buttons = NotificationBuilder.copyList(config.buttons);
			for (NotificationResult result : buttons) {
				// Every button must be a PendingIntentAction; any other result throws
				// ClassCastException, caught below, so nothing is posted.
				PendingIntentAction pendingIntentAction = (PendingIntentAction)result;
				builder.addAction(pendingIntentAction.getIconId(), pendingIntentAction.getText(), pendingIntentAction.getPendingIntent());
			}
			
			// Show the notification, then invoke the listener if one is requested.
			Notification notification = builder.build();
			nm.notify(config.getStatusBarNotificationId(), notification);
			if (listener != null) {
				listener.onNotificationDismissed(null);
			}
		} catch (Resources.NotFoundException e) {
			OmLog.error(TAG, "Exception " + e.getMessage());
		} catch (Exception e) {
			// Failures are only logged: the listener is not called and nothing reaches the caller.
			OmLog.error(TAG, "Exception " + e.getMessage());
		}
	}	
}
