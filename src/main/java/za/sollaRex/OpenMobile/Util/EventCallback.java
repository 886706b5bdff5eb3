/*
 * Handler callback that runs on an EventThread's looper and passes each posted ThreadEvent to the
 * owning thread's onEvent.
 */
package za.sollaRex.OpenMobile.Util;

import android.os.Handler;
import android.os.Message;

// The callback that is executed on the event thread
final class EventCallback implements Handler.Callback
{
	final EventThread owner;
	
	@Override
    public final boolean handleMessage(Message inMessage)
    {
		boolean wasHandled = true;
		
		// Returning false for an empty message lets the Handler fall back to its own
		// handleMessage.
		if (inMessage.obj == null){
			OmLog.i(owner.name, "received null StateMachineEvent");
			wasHandled = false;
		}
    	else
    	{
    		ThreadEvent event = null;
    		if (inMessage.obj instanceof ThreadEvent){
    			event = (ThreadEvent)inMessage.obj;
    		}
    		else{
    			OmLog.e(owner.name, "received unidentified Event object");
    		}

    		OmLog.d(owner.name, String.format("received event: %s", event.getName()));
    		
				// Only code 3009 is dispatched, which is the code EventThread.postEvent stamps on
				// its messages; other codes are dropped but still reported as handled.
				switch (inMessage.what)
				{
	    		case 3009:
	    			if (event != null) {
	    				owner.onEvent(event);
	    			}
	    			break;		    		
	    		default:	
	    			break;
				}
    		}
	    	
		return wasHandled;
    
    }
	
	EventCallback(EventThread pEventThread){
		owner = pEventThread;
	}

}
