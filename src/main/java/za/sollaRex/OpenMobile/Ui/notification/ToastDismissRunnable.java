/*
 * Runs after a toast's timeout and tells the owning notifier it was dismissed.
 */
package za.sollaRex.OpenMobile.Ui.notification;

final class ToastDismissRunnable implements Runnable {
	final ToastRunnable task;
	ToastDismissRunnable(ToastRunnable task) {
		this.task = task;
	}
	public final void run() {
		this.task.owner.notifyDismissed();
	}
}
