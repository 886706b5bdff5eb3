/*
 * Turns OS connectivity-change broadcasts into OMConnectivityEvents posted to the main thread
 * through the event center. Each handled intent reads the active network, maps it to a state and
 * type string, updates analytics opt-out from them, then broadcasts. With no active network it
 * reports DISCONNECTED with the last type seen.
 */
package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.diagnostics.NetworkUtil;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OriginType;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.analytics.ClientTracker;

/**
 * Broadcast receiver for connectivity events.
 */

final class OSConnectionReceiver extends OSEventReceiver
{
	private ConnectivityManager connectivityManager = null;
	/**
	 * Stays "unknown" until a network is seen, so a disconnect before that reports "unknown".
	 */
	private String lastNetworkType = "unknown";
	/*
	 * Set once the initial sticky connectivity intent has been handled;
	 * later sticky intents are ignored.
	 */
	private static boolean initialStickyHandled;
	
	private static String logTag = "OM.OSConnectionReceiver";
		
	public OSConnectionReceiver()
	{
		super();
		
		// The flag is static, so constructing any instance lets the next sticky intent be handled
		// again, for all instances.
		OSConnectionReceiver.initialStickyHandled = false;
	}

	private void handleConnectivityChange(Context context)
	{		
		if(context == null)
		{
			OmLog.e(logTag, "invalid context");
		}
		else
		{
			// The field starts null and isn't assigned in this class, so the manager is fetched
			// from Initializer on each change; if that yields null the change is dropped without a
			// log.
			ConnectivityManager connectivityManager = 
				this.connectivityManager != null ?
					this.connectivityManager :
					Initializer.getInstance().getConnectivityManager(
																	 context);
			
			if (connectivityManager != null)
			{
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
						
				if(networkInfo == null)
				{
					OmLog.i(logTag, "no default network available");				
					broadcastConnectionState(ConnectivityState.DISCONNECTED,lastNetworkType);
				}
				else
				{
					OmLog.i(logTag, "NetworkInfo:", networkInfo);
					
					// Broadcast connectivity changes
					ConnectivityState state = WifiStateMapper.isNetworkConnected(networkInfo);
					String networkType = WifiStateMapper.getNetworkType(networkInfo.getType());
					// Saved before broadcasting so a later loss of network is reported with this
					// type.
					lastNetworkType = networkType;
					
					setAppOptOut(state, networkType);
					broadcastConnectionState(state,networkType);
				}
			}
		}
	}
	
	protected final void setAppOptOut(ConnectivityState state, String networkType)
	{
		if (state == ConnectivityState.CONNECTED || state == ConnectivityState.ONLINE)
		{
			/*
			 * Opting out is done for mobile networks; WiFi networks are
			 * opted in. Other network types leave the setting unchanged.
			 */
			if (NetworkUtil.isWiFiType(networkType)){
				// Permitted Network, attempt to opt-in
				ClientTracker.setAppOptOut(false);
			}else{
				if (NetworkUtil.isMobileType(networkType)) ClientTracker.setAppOptOut(true);
				
			}
		}
		else
		{
			/*
			 * Opt-in when not connected
			 */
			ClientTracker.setAppOptOut(false);
		}
	}
	
	private void broadcastConnectionState(ConnectivityState state, String networkType)
	{
		broadcastEvent(
			new OMConnectivityEvent(
				state, networkType, OriginType.OS
				)
			);
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		// The base class only logs the action; filtering happens below.
		super.onReceive(context, intent);
				
		if(intent != null)
		{
			String action=intent.getAction();
			
			if(action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				// Live, non-sticky intents are always handled; of sticky ones, only the first
				// after the flag is reset gets through.
				if(this.isInitialStickyBroadcast() == false)
				{
					handleConnectivityChange(context);
				}
				else if (initialStickyHandled == false){
					/*
					 * Handle the initial sticky intent exactly once
					 */
					initialStickyHandled = true;
					handleConnectivityChange(context);
				}
				else
				{
					OmLog.i(logTag, "ignoring sticky connection intent");
				}
			}
		}
	}
}
