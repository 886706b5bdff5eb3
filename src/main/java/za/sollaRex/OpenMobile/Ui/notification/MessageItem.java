package za.sollaRex.OpenMobile.Ui.notification;

public final class MessageItem extends NotificationText
{
	
	/**
	* Instantiates a MessageItem using a resource ID.
	* @param textId The resource ID to use as the text for the MessageItem
	*/
	public MessageItem(int textId, Object... formatArgs) {
		super(textId, formatArgs);
	}

	/**
	* Instantiates a MessageItem based on a Resource entry.
	* 
	* Note: This function is to facilitate externalized text in the text file. The Resource instance represents a string defined in the Text file.
	*/
	public MessageItem(MessageText resourceMessage) {
		super(resourceMessage);
	}
	
	/**
	* Instantiates a MessageItem based on a string.
	* @param text The string to use as the MessageItem text.
	* 
	*/
	public MessageItem(String text) {
		super(text);
	}
}
