package za.sollaRex.OpenMobile.broadcast;

import za.sollaRex.OpenMobile.events.HasIntent;

/**
 * An executable task which will broadcast an event on the main thread.
 */
final class MainThreadBroadcast implements Runnable 
{
	final HasIntent event;
	final EventCenter center;
	
	MainThreadBroadcast(EventCenter center, HasIntent event)
	{
		this.center = center;
		this.event = event;
	}
	
	public final void run()
	{
		center.broadcastManager.sendBroadcast(event.getIntent());
	}
}
