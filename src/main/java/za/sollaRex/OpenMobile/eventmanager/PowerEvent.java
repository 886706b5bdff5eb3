package za.sollaRex.OpenMobile.eventmanager;

/*
 * Event specifying a power state change.
 */
public final class PowerEvent extends Event
{
	@Override
	final void notifyListener(Listener listener)
	{
		((TypedListener)listener).onEvent(this);
		
	}

}
