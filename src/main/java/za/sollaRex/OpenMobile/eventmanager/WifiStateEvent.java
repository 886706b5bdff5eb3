package za.sollaRex.OpenMobile.eventmanager;

/*
 * Event representing an OM wifi state change.
 */
public final class WifiStateEvent extends NetworkEvent
{
	@Override
	final void notifyListener(Listener listener) 
	{
		((TypedListener)listener).onEvent(this);
	}
}
