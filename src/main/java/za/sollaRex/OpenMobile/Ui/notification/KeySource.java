package za.sollaRex.OpenMobile.Ui.notification;

/**
 * Defines the source of a signature or key. This is used to group and categorize messages
 */
public enum KeySource {
	/**
	 * Builtin messages. These messages are internally produced and apply to general notifications. 
	 */
	Builtin,
	iPass,
	/**
	 * Customer generated or controlled messages
	 */
	Customer,
	/**
	 * Partner generated or controlled messages.
	 */
	Partner
}
