package za.sollaRex.OpenMobile.Ui.notification;

import android.app.PendingIntent;

/**
 * A representation of an action a user can take as a response to a notification which has requested a response of this type.
 * 
 * This class is different from the simple NotificationResult as it allows the declaration of a PendingIntent to perform the required functionality.
 * 
 *
 */
public final class PendingIntentAction extends NotificationResult {
	private PendingIntent pendingIntent;
	private int iconId;
	
	/**
	 * Instantiates a new PendingIntentAction.
	 * @param iconId The ID of the icon to display for the action option.
	 * @param pendingIntent The instance of the PendingIntent to invoke.
	 * @param textId A string ID to display for the option.
	 * @param formatArgs Arguments which should be formatted into the string resource.
	 */
	public PendingIntentAction(int iconId, PendingIntent pendingIntent, int textId, Object... formatArgs) {
		super(ResponseType.Uninitialized, textId, formatArgs);
		this.pendingIntent = pendingIntent;
		this.iconId = iconId;
	}
	
	public final int getIconId() {
		return iconId;
	}
	
	public final PendingIntent getPendingIntent() {
		return pendingIntent;
	}
}
