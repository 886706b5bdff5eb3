package za.sollaRex.OpenMobile.eventmanager;

/**
 * A broadcasted event with a name. Events are created by a client who wishes
 * to provide event notification to other components.
 */
public abstract class Event
{
	/*
	 * Notifies the given listener of this event.
	 */
	abstract void notifyListener(Listener listener);
}
