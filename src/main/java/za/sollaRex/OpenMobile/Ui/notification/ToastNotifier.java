package za.sollaRex.OpenMobile.Ui.notification;

import android.os.Handler;
import android.widget.Toast;

import za.sollaRex.OpenMobile.Util.App;

/**
 * Implementation of Notifier that produces a ToastNotification.
 * 
 *
 */
final class ToastNotifier implements Notifier {

	NotificationBuilder config = null;
	Toast toast = null;
	DismissListener listener = null;
	
	ToastNotifier(NotificationBuilder config) {
		this.config = config;
	}
	
	/**
	 * Notifies any registered DismissListeners of a dismissal.
	 * 
	 * Since a toast automatically dismisses/disappears after a predefined timeout, it needs to notify the listener if registered.
	 */
	final void notifyDismissed() {
		if (listener != null) {
			listener.onNotificationDismissed(null);
		}
	}
	
	public final boolean canDiscard()
	{
		return true;
	}
	
	public final boolean canShow()
	{
		return App.isAppInForeground();
	}
	
	public final void dismiss() {
		if (toast != null) {
			toast.cancel();
		}
		notifyDismissed();
	}
	
	public final void show(DismissListener listener) {
		this.listener = listener;
		
		// A new Handler is created to ensure this runs on the ui thread
		Handler handler = new Handler(App.getContext().getMainLooper());
		handler.post(new ToastRunnable(this, handler));
	}

}
