package za.sollaRex.OpenMobile.Ui.notification;

/**
 * Interface defining the operations of a Notifier.
 * 
 *
 */
interface Notifier {
	/**
	 * Checks whether the current notification can be ignored.
	 * @return true if the current notification can be ignored, otherwise false.
	 */
	public boolean canDiscard();
	
	/**
	 * Checks whether the current notification can be shown based on the current state of the application.
	 * 
	 * @return true if the notification can be shown, otherwise false.
	 */
	public boolean canShow();
	
	/**
	 * Dismisses the current notification.
	 */
	public void dismiss();
	
	/**
	 * Shows the notification. 
	 * @param listener A DismissListener to notify of an owner initiated dismissal.
	 */
	public void show(DismissListener listener);
}
