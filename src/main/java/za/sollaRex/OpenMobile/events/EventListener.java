package za.sollaRex.OpenMobile.events;

/**
 * Listener notified of the events of one class it subscribed to in the EventCenter.
 */
public interface EventListener<T extends OMEvent>
{
	void onNotify(T event);
}
