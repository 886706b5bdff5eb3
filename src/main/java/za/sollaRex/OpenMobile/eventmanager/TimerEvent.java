/*
 * Timer event that hands itself to a listener cast to TypedListener.
 */
package za.sollaRex.OpenMobile.eventmanager;

public class TimerEvent extends Event
{
	@Override
	final void notifyListener(Listener listener)
	{
		((TypedListener)listener).onEvent(this);
	}

}
