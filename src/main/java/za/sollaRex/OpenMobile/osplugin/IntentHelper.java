package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.HashMap;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Generic class for registering receivers and remembering which ones
 * were registered; works for all OS event receivers.
 */
class IntentHelper
{
	private static String logTag = "OM.IntentHelper";
	private static HashMap registered = new HashMap();
	
	/**
	 * Registers an intent and initialized a broadcast receiver for the filter.
	 * @param context Any context of the application calling this method.
	 *        Can be used to initialize managers.
	 * @param receiver Receiver to attach to the intent
	 * @param filter   Intent filter of the receiver.
	 */
	static void registerIntent(Context context, OSEventReceiver receiver,
		IntentFilter filter)
	{
		if(receiver == null || filter == null)
        {
			OmLog.e(logTag, "invalid parameter");
        }
		else
		{
			Intent sticky = context.registerReceiver(receiver, filter);
			registered.put(receiver, true);
			
			if(null!=sticky)
			{
				String action = sticky.getAction();
				if(null!=action)
				{
					OmLog.d(logTag, action + " is sticky");
				}
			}
		}		
	}	
	
	/**
	 * Registers an intent and initializes a broadcast receiver for the
	 * filter.
	 * @param context Any context of the application calling this method.
	 *                Can be used to initialize managers.
	 * @param receiver Receiver to attach to the intent
	 * @param filter   Intent filter of the receiver.
	 * @param handler Handler to handle call back.
	 */
	static void registerIntent(Context context, OSEventReceiver receiver,
		IntentFilter filter, Handler handler)
	{
		if(receiver == null || filter == null)
        {
			OmLog.e(logTag, "invalid parameter");
        }
		else
		{
		    Intent sticky = context.registerReceiver(receiver, filter,
				null, handler);
		    registered.put(receiver, true);
		    
		    if(null!=sticky)
			{
				String action = sticky.getAction();
				if(null!=action)
				{
					OmLog.d(logTag,action + " is sticky");
				}
			}
		}		
	}	
	
	/**
	 * Determine if a receiver was previously registered.
	 * @param receiver an instance of OSEventReceiver
	 * @return true if the previously registered.
	 */
	static boolean isRegistered(OSEventReceiver receiver)
	{
		boolean result = false;
		
		if(receiver != null && registered != null)
		{
			if(registered.containsKey(receiver))
			{
				result = (Boolean)registered.get(receiver);
			}
		}
		
		return result;
	}
}
