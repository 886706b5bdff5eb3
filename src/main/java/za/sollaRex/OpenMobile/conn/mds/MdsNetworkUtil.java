/*
 * Tells whether the device's active network is something other than Wi-Fi, using a
 * ConnectivityManager taken from the app context and kept in a static field. The class initializer
 * loads the manager once, and isMdsConnected tries the load again if that attempt gave null.
 */
package za.sollaRex.OpenMobile.conn.mds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class MdsNetworkUtil  {

	private static ConnectivityManager loadConnectivityManager() {
		// Lazy-init the connectivityManager
		if (connectivityManager == null) {
		    connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityManager == null) {
	            OmLog.error(logTag, "connectivity service doesnt exist");
	        }
		}
		return connectivityManager;
	}

	public static boolean isMdsConnected() {
		// The result stays false when the service is missing, when there is no active network, or
		// when the active network is Wi-Fi.
		boolean result = false;
		if (connectivityManager == null)
			connectivityManager = loadConnectivityManager();
		if(connectivityManager != null)
		{
			NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
			if(networkinfo != null)
			{
				OmLog.info(logTag, "active network:", networkinfo);
				switch(networkinfo.getType()) {
					case 1: // Wi-Fi
						break;
					// Any other active network type, such as mobile data, counts as connected.
					default:
						result = true;
						break;
				}
			}
		}
		return result;
	}
	
	private static String logTag;
	private static ConnectivityManager connectivityManager;
	
    static 
    {
    	// The tag is set before the manager load on the next line, so any error logged during that
    	// load has a tag.
    	logTag = "OM.MdsUtil";
    	connectivityManager = loadConnectivityManager();
    }
}
