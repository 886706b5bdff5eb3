package za.sollaRex.OpenMobile.eventmanager;

/*
 * Provides event notification of changes on available networks.
 */
public class NetworkStateEvent extends NetworkEvent
{
	@Override
	final void notifyListener(Listener listener) 
	{
		((TypedListener)listener).onEvent(this);
	}
}
