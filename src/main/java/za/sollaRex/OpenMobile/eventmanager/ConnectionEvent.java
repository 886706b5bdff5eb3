package za.sollaRex.OpenMobile.eventmanager;

/*
 * Event specifying a network connection state change.
 */
public final class ConnectionEvent extends Event
{
	@Override
	final void notifyListener(Listener listener) {
		((TypedListener)listener).onEvent(this);
	}
}
