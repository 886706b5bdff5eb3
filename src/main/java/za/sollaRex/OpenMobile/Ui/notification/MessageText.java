package za.sollaRex.OpenMobile.Ui.notification;

/**
 * Holds the text of a resource message.
 * 
 *
 */
public final class MessageText {
	String text;

	MessageText(String text) {
		this.text = text;
	}
}
