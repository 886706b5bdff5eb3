package za.sollaRex.OpenMobile.eventmanager;

/**
 * A generic listener to other components for an event updates.
 */

public abstract class TypedListener<T extends Event> extends Listener
{	
	public TypedListener(@SuppressWarnings("rawtypes") Class client)
	{
		name = client.getName();
	}

	/**
	 *  Clients implement the event callback. 
	 */
	public abstract void onEvent(T event);
}
