/*
 * Callbacks for Cancel clicks and for OK clicks, where OK carries two strings and a flag; both
 * return a boolean.
 */
package za.sollaRex.OpenMobile.Ui;

public interface WiFiKeyCallback {
	public boolean onCancelClick();
	
	public boolean onOkClick(String s, String s1, boolean flag);
}
