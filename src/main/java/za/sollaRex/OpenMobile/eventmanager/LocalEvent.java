/*
 * Local event that hands itself to a listener cast to TypedListener.
 */
package za.sollaRex.OpenMobile.eventmanager;

public class LocalEvent extends Event
{
	@Override
	final void notifyListener(Listener listener)
	{
		((TypedListener)listener).onEvent(this);
	}

}
