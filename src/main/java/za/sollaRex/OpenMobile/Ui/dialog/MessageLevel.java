/*
 * Chooses the dialog icon: INFO and ERROR each pick one, and NONE shows none.
 */
package za.sollaRex.OpenMobile.Ui.dialog;

public enum MessageLevel {
	NONE,
	INFO,
	ERROR,
}
