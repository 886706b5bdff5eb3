/*
 * Passes the screen-on flag from each screen event to AutoConnectManager.handleScreenState; a null
 * event is skipped.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Receiver of screen on/off events.
 */
final class ScreenStateListener extends EventReceiver
{
	final AutoConnectManager owner;
    ScreenStateListener (AutoConnectManager owner)
    {
    	super ();
    	this.owner = owner;
    }
    @Override
    public final void onEvent(OMEvent event)
    {
    	// A null event casts cleanly and is skipped below; any non-screen event throws
    	// ClassCastException here.
    	onEvent((OMScreenEvent)event);
    }
	public final void onEvent(OMScreenEvent event)
	{
		if (event != null)
		{
			boolean mIsScreenOn = event.isScreenOn();
			this.owner.handleScreenState (mIsScreenOn);
		}
	}
}
