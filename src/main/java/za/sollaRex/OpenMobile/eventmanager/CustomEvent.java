package za.sollaRex.OpenMobile.eventmanager;

/*
 * A custom event class provides a concrete derivation of abstract class Event. 
 */
public final class CustomEvent extends Event 
{	
	@Override
	final void notifyListener(Listener listener) 
	{
		((TypedListener)listener).onEvent(this);		
	}
}
