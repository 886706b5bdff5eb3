/*
 * Callback interface for code that must be told when the app comes to the foreground.
 */
package za.sollaRex.OpenMobile.Util;

public interface ForegroundListener
{
	void onAppInForeground();
}
