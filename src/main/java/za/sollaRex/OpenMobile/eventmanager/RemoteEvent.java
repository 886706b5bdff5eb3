package za.sollaRex.OpenMobile.eventmanager;

/**
 * Represents an event originating from a remote procedure call to the dispatcher.
 */
public class RemoteEvent extends Event
{
	@Override
	final void notifyListener(Listener listener)
	{
		((TypedListener)listener).onEvent(this);
	}
}
