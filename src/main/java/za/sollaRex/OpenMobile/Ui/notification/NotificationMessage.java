package za.sollaRex.OpenMobile.Ui.notification;

public final class NotificationMessage extends NotificationText
{
	
	/**
	* Instantiates a NotificationMessage using a resource ID.
	* @param textId The resource ID to use as the text for the NotificationMessage
	*/
	public NotificationMessage(int textId) {
		super(textId);
	}

	/**
	* Instantiates a NotificationMessage based on a Resource entry.
	* 
	* Note: This function is to facilitate externalized text in the text file. The Resource instance represents a string defined in the Text file.
	*/
	public NotificationMessage(MessageText resourceMessage) {
		super(resourceMessage);
	}
	
	/**
	* Instantiates a NotificationMessage based on a string.
	* @param text The string to use as the NotificationMessage text.
	* 
	*/
	public NotificationMessage(String text) {
		super(text);
	}
}
