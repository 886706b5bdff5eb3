package za.sollaRex.OpenMobile.Ui.notification;

public enum MessageLevel {
	/**
	 * A message which does not have a warning or error level.
	 */
	None,
	
	/**
	 * A message indicating information relating to the notification
	 */
	Information,
	
	/**
	 * A message indicating an error condition.
	 */
	
	Error,
	
	
	/**
	 * A message indicating a warning .
	 */
	Warning
}
