/*
 * Registers OS receivers with a Context for connectivity changes, locale changes, screen on/off
 * and device shutdown. Each register method first asks the inherited isRegistered whether this
 * receiver object is already recorded. If it is not, the method builds a matching IntentFilter and
 * passes it to registerIntent, which registers the receiver and records it in the map shared by
 * all IntentHelper subclasses. A repeat call with the same receiver object therefore only logs.
 */
package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Helps in registering receivers for general device events: connectivity, shutdown, locale and
 * screen intents.
 */
final class DeviceIntentHelper extends IntentHelper
{
	/**
	 * Created lazily by getInstance; the register methods are static and do not need it.
	 */
	private static DeviceIntentHelper instance;
	private static String logTag = "OM.DeviceIntentHelper";
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DeviceIntentHelper()
	{			
	}
	
	/**
	 * Registers for network connectivity events. 
	 */
	static void registerConnectivityIntent(Context context, OSConnectionReceiver receiver)
	{
		// The check is per receiver object, not per action, so a second instance of the same
		// receiver class is registered again.
		if(isRegistered(receiver))
		{
			OmLog.i(logTag, "screen intent already registered");
		}
		else
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			
			registerIntent(context, receiver, intentFilter);
		}
	}	
	
	/**
	 * Registers for locale change events. 
	 */
	static void registerLocaleIntent(Context context, LocaleReceiver receiver)
	{
			if(isRegistered(receiver))
			{
				OmLog.i(logTag, "locale intent already registered");
			}
			else
			{
				IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
				
				registerIntent(context, receiver, intentFilter);
			}
	}	
		
	/**
	 * Registers for screen events:
	 * 
	 * Intent.ACTION_SCREEN_ON
	 * Intent.ACTION_SCREEN_OFF
	 */
	static void registerScreenIntent(Context context, ScreenReceiver receiver)
	{
		if(isRegistered(receiver))
		{
			OmLog.i(logTag, "screen intent already registered");
		}
		else
		{
			IntentFilter intentFilter = new IntentFilter();
			// Both actions go in one filter, so a single receiver gets both the screen-on and
			// screen-off broadcasts.
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			
			registerIntent(context, receiver, intentFilter);
		}
	}
	
	/**
	 * Register for device shutdown events.
	 */
	static void registerShutdownIntent(Context context, ShutdownReceiver receiver)
	{
		if(isRegistered(receiver))
		{
			OmLog.i(logTag, "shutdown intent already registered");
		}
		else
		{
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
			
			registerIntent(context, receiver, intentFilter);
		}
	}	
	
	/**
	 * Get an instance of the DeviceIntentHelper.
	 * @return the singleton DeviceIntentHelper
	 */
	public static DeviceIntentHelper getInstance() 
	{
		if (instance == null) instance = new DeviceIntentHelper();
		return instance;
	}
}
