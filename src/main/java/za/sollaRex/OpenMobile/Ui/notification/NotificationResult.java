package za.sollaRex.OpenMobile.Ui.notification;

public class NotificationResult extends NotificationText {
	private ResponseType type;
	private NotificationAction action; 
	
	/**
	 * Instantiates a NotificationResult using the resource ID and an response type.
	 * 
	 * @param type A ResponseType defining the type of results this NotificationResult provides.
	 * @param textId The resource ID to use as text for the Result instance
	 * @param formatArgs Optional arguments to format the resource with
	 */	
	public NotificationResult(ResponseType type, int textId, Object... formatArgs) {
		super(textId, formatArgs);
		this.type = type;
		action = NotificationAction.Uninitialized;
	}

	/**
	 * Instantiates a NotificationResult based on a Resource entry.
	 * 
	 * Note: This function is to facilitate externalized text in the text file. The Resource instance represents a string defined in the Text file.
	 * 
	 * @param type A ResponseType defining the type of results this NotificationResult provides.
	 * @param resourceMessage The resource to use as text for the Result instance
	 * @param notificationAction The action associated with this result
	 * 
	 */	
	public NotificationResult(ResponseType type, MessageText resourceMessage, NotificationAction notificationAction) {
		super(resourceMessage);
		this.type = type;
		this.action = notificationAction; 
	}
	
	public NotificationAction getAction()
	{
		return action;
	}


	public ResponseType getType() {
		return type;
	}
}
