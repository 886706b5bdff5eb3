/*
 * Shows a toast with the builder's first message, then uses the given handler to schedule the
 * dismissal notice after the configured timeout.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import za.sollaRex.OpenMobile.Util.App;

final class ToastRunnable implements Runnable {
	final ToastNotifier owner;
	final Handler handler;
	
	ToastRunnable(ToastNotifier owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}
	
	public final void run() {
		owner.config.dispatchItems();
		
		List<MessageItem> messages = NotificationBuilder.copyList(owner.config.messages);
		String messageText = "";
		if (messages.size() > 0) {
			messageText = messages.get(0).getText();
		}
		int timeout = owner.config.timeout;
		owner.toast = Toast.makeText(App.getContext(), messageText, Toast.LENGTH_LONG);
		owner.toast.show();
		// Timeout is in seconds, so 5 becomes a 5000 ms delay. The toast itself always uses
		// LENGTH_LONG.
		handler.postDelayed(new ToastDismissRunnable(this), timeout * 1000);
	}
}
