package za.sollaRex.OpenMobile.eventmanager;

/**
 * Broadcast event for battery state changes.
 */
public final class BatteryEvent extends Event 
{		
	@Override
	final void notifyListener(Listener listener) 
	{
		((TypedListener)listener).onEvent(this);
	}
}
