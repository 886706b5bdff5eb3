/*
 * Hands itself to a listener cast to TypedListener through onEvent.
 */
package za.sollaRex.OpenMobile.eventmanager;

/*
 * Screen state event.
 */
public final class ScreenEvent extends Event
{
	@Override
	final void notifyListener(Listener listener) 
	{
		((TypedListener)listener).onEvent(this);
	}

}
