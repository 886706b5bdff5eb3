package za.sollaRex.OpenMobile.osplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.HasIntent;
import za.sollaRex.OpenMobile.services.ServiceLocator;

/**
 * Base broadcast receiver for OS events; logs each received intent.
 */
public abstract class OSEventReceiver extends BroadcastReceiver
{
	/**
	 * Convenience method which broadcasts an event to the dispatcher.
	 * @param event Event to broadcast.
	 */
	protected void broadcastEvent(HasIntent event)
	{
		ServiceLocator.getEventCenter().broadcastOnMainThread(event);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent == null)
		{
			OmLog.e("OM.OSEventReceiver", "unexpected null intent");
		}
		else
		{
			String action=intent.getAction();
			
			if(null==action)
			{
				OmLog.e("OM.OSEventReceiver", "no action in the intent");
			}
			else
			{
				OmLog.d("OM.OSEventReceiver", "received: ", action);
			}
		}
	}
}
