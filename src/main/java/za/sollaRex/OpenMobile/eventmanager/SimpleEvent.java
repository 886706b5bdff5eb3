package za.sollaRex.OpenMobile.eventmanager;

/**
 * A broadcasted event with a name. Events are created by a client who wishes
 * to provide event notification to other components.
 */
public class SimpleEvent extends Event
{

	@Override
	final void notifyListener(Listener listener) 
	{
		((TypedListener)listener).onEvent(this);
	}

}
