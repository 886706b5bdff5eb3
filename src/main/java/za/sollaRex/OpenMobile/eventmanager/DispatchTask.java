/*
 * Posted by EventManager to the main-thread handler, this task logs the event name and listener
 * count, then lets the event notify each listener in list order.
 */
package za.sollaRex.OpenMobile.eventmanager;

import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * An executable task which execute a given event for a list of listeners.
 */
final class DispatchTask implements Runnable 
{
	String name;
	/**
	 * Copy taken under the manager's lock, so later attaches or detaches don't change it.
	 */
	List listeners;
	Event event;
	EventManager manager;
	int logLevel;
	
	DispatchTask(EventManager manager, int logLevel, String name, List listeners, Event event)
	{
		this.manager = manager;
		this.logLevel = logLevel;
		this.name = name;
		this.listeners = listeners;
		this.event = event;
	}
	
	public final void run()
	{
		OmLog.logEx(logLevel,"OM.EventManager","Dispatching event... <" + name + "> to listeners = " + listeners.size());
		
		for(Listener listener : (List<Listener>)listeners)
		{
			event.notifyListener(listener);
		}
	}
}
