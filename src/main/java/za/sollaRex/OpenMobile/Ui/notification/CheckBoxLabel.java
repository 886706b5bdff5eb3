package za.sollaRex.OpenMobile.Ui.notification;

public final class CheckBoxLabel extends NotificationText {
	
	/**
	* Instantiates a CheckBoxLabel based on a MessageText entry.
	* 
	* Note: This function is to facilitate externalized text in the text file. The Resource instance represents a string defined in the Text file.
	*/
	public CheckBoxLabel(MessageText resourceMessage) {
		super(resourceMessage);
	}
}
