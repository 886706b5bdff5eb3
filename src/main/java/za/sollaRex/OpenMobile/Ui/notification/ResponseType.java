/*
 * Response kinds stored by name; Uninitialized means no stored answer.
 */
package za.sollaRex.OpenMobile.Ui.notification;

public enum ResponseType {
	Uninitialized,
	Accept,
	Reject,
	Neutral
}
