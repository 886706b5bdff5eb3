/*
 * Forwards each login event to ConnectionManager.onLoginEvent while holding this listener's
 * monitor, so two deliveries to the same listener never run it at once.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLoginEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LoginEventListener extends EventReceiver
{
	final ConnectionManager owner;
    LoginEventListener (ConnectionManager owner)
    {
   super();
   this.owner = owner;
    }
    @Override
    public final void onEvent(OMEvent event)
    {
    	// A non-login event throws ClassCastException here.
    	onEvent((OMLoginEvent)event);
    }
	public final void onEvent(OMLoginEvent event)
	{
		synchronized(this)
		{
			this.owner.onLoginEvent (event);
		}
	}
}
