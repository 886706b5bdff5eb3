package za.sollaRex.OpenMobile.eventmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manages events and event listeners. Events and listeners are matched
 * by the event's class name.
 */
public class EventManager
{
	/**
	 * Bound to the main looper, so every dispatch runs on the main thread whatever thread calls
	 * dispatchEvent.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static EventManager instance = new EventManager();
	private static Map listenersByName = new HashMap();
	
	private EventManager()
	{
	}

	/**
	 * Get an instance of the event manager.
	 * @return the singleton EventManager
	 */
	public static EventManager getInstance() {
		if (instance == null) instance = new EventManager();
		return instance;
	}

	/**
	 * Attach a listener to be notified of events.
	 * @param listener listener to attach; ignored if null.
	 */
	public void attachListener(Listener listener)
	{
		if (listener != null) 
		{
			synchronized(EventManager.class)
			{
				String eventName = listener.getName();
			
				if(!listenersByName.containsKey(eventName))
				{
					// Lists are never removed, even when emptied; attaching the same listener
					// twice adds it twice, so it is notified twice.
					listenersByName.put(eventName, new LinkedList());
				}
				((List)listenersByName.get(eventName)).add(listener);
			}
		}
	}
	
	/**
	 * Detach a listener from event notification.
	 * @param listener listener to detach; ignored if null.
	 */
	public void detachListener(Listener listener)
	{
		synchronized(EventManager.class)
		{
			if (listener != null)
			{
				for(List list : (Collection<List>)listenersByName.values())
				{
					// Removes only the first occurrence in each list, and searches every list
					// regardless of the listener's name.
					list.remove(listener);
				}
			}
		}
	}
		
	/**
	 * Dispatch event on the main thread to all listeners attached
	 * to the event's class name.
	 * 
	 * @param event - Event to dispatch.
	 * @param logLevel - level of the dispatch log line (OmLog.LOG_...).
	 */
	public void dispatchEvent(Event event,final int logLevel)
	{	
		// Matches only listeners whose name equals the exact runtime class name; a null event
		// throws here.
		final String eventName = event.getClass().getName();
		final LinkedList listeners = new LinkedList();
		synchronized(EventManager.class)
		{
			List listenersList = (List) listenersByName.get(eventName);
			if(listenersList == null)
			{
				return;
			}
			else
			{
				listeners.addAll(listenersList);				
			}
		}
		
		mainHandler.post(new DispatchTask(this, logLevel, eventName, listeners, event));	
	}
}
