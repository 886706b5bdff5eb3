/*
 * Forwards RTN request events to the RtnManager given at construction. It passes along the event's
 * ID, error code, username, password and synchronous flag.
 */
package com.evtavia.rtn;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMRtnRequestEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class RtnRequestListener extends EventReceiver
{
	final RtnManager manager;
	
	RtnRequestListener( RtnManager manager )
	{
		this.manager = manager;
	}	

	public final void onEvent(OMRtnRequestEvent event)
	{
		// A null event is logged as an error and dropped without sending anything.
		if(event == null)
		{
			OmLog.e("OM.RTNManager", "received null OMRtnRequestEvent");
			return;
		}
		
		RtnManager rtnManager = this.manager;
		
		// The accumulator is looked up in the registry under "ConnectionInfo" on each event,
		// rather than being taken from the event itself.
		rtnManager.sendRTNMessage(event.getEventID(), event.getRtnErrorCode(), event.getUsername(), event.getPassword(), event.isSynchronous(), AccumulatorRegistry.getInstance().getAccumulator("ConnectionInfo"));
	}
	@Override
	public final void onEvent(OMEvent event) 
	{
		onEvent( (OMRtnRequestEvent) event );
	}
}
