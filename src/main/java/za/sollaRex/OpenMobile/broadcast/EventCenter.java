package za.sollaRex.OpenMobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import za.sollaRex.OpenMobile.Util.OmLog;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.events.EventListener;
import za.sollaRex.OpenMobile.events.HasIntent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Wrapper around broadcast manager for sending events between components or
 * subscribing to events, events are represented by class types where they are
 * filtered by class name.
 */
public final class EventCenter 
{
	LocalBroadcastManager broadcastManager;
	Handler mainHandler;
	
	private static EventCenter sInstance;
	
	//hide constructor
	private EventCenter()
	{
		Context context = App.getContext();
		mainHandler = new Handler(context.getMainLooper());
		broadcastManager = LocalBroadcastManager.getInstance(context);
	}
	
	/**
	 * Returns an instance of the Event notification center.
	 * 
	 * @return singleton instance of EventCenter
	 */
	public static EventCenter getInstance()
	{
		if(sInstance == null){
			sInstance = new EventCenter();
		}
		
		return sInstance;
	}
	
	/**
	 * Broadcast an event. Any matching subscribers will receive the event.
	 *  
	 * @param event - Event to broadcast.
	 */
	public final void broadcast(HasIntent event)
	{
		if(null==event)
		{
			OmLog.d("OM.EventCenter", "invalid argument");
		}
		else
		{
			broadcastManager.sendBroadcast(event.getIntent());
		}		
	}
	
	/**
	 * Broadcast an event on the main thread. Any matching subscribers will receive the event.
	 * @param event - Event to broadcast.
	 */
	public final void broadcastOnMainThread(HasIntent event)
	{
		if(null==event)
		{
			OmLog.d("OM.EventCenter", "invalid argument");
		}
		else
		{
			mainHandler.post(new MainThreadBroadcast(this, event));
		}
	}
	
	/**
	 * Subscribe to an event. Implementers should call unsubscribe when done.
	 * @param eventClass - The event to subscribe to
	 * @param receiver - Receiver which will receive the event.
	 */
	public final void subscribe(Class eventClass, BroadcastReceiver receiver)
	{
		if(null==eventClass || null==receiver)
		{
			OmLog.d("OM.EventCenter", "invalid argument");
		}
		else
		{
			IntentFilter intentFilter = new IntentFilter(eventClass.getName());
			
			broadcastManager.registerReceiver(receiver, intentFilter);
		}	
	}
	
	/**
	 * Subscribe a listener to an event; it is notified on each broadcast of the event.
	 * @param eventClass - The event to subscribe to
	 * @param listener - Listener which will be notified of the event.
	 */
	public final void subscribe(Class eventClass, final EventListener listener)
	{
		subscribe(eventClass, new EventReceiver() {
			public void onEvent(OMEvent event) { listener.onNotify(event); }
		});
	}
	
	/**
	 * Unsubscribe.
	 * @param receiver - Receiver that will no longer receive events.
	 */
	public final void unsubscribe(BroadcastReceiver receiver)
	{
		if(null==receiver)
		{
			OmLog.d("OM.EventCenter", "invalid argument");
		}
		else
		{
			broadcastManager.unregisterReceiver(receiver);
		}
	}
}
