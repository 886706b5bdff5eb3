/*
 * Event carrying a single foreground flag, set at construction and read back through
 * isInForeground.
 */
package za.sollaRex.OpenMobile.events;

public class AppVisibilityEvent extends OMEvent
{
	private boolean	foreground;

	public AppVisibilityEvent(boolean foreground)
	{
		this.foreground = foreground;
	}

	public boolean isInForeground()
	{
		return foreground;
	}
}
