package za.sollaRex.OpenMobile.eventmanager;

/**
 * Represents an event listener. All clients of the EventManager must be derived from this class.
 */
public abstract class Listener 
{
	/*
	 * Client will indicate which event they are listening for.
	 */
	protected String name = "";

	/**
	 * Return the name of the event this listener is attached to.
	 * @return the event name
	 */
	final String getName()
	{
		return name;
	}
}
