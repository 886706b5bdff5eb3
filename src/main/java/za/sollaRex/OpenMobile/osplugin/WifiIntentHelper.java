package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Helper class for OS and OM receiver registration.
 */
final class WifiIntentHelper extends IntentHelper
{
	private static WifiIntentHelper instance;

	private static String TAG = "OM.WifiIntentHelper";

    private HandlerThread   handlerThread = null;
    private Handler         handler = null;

    private WifiIntentHelper()
    {
        // All wifi broadcasts come through one thread
        handlerThread = new HandlerThread("OM.Wifi_BroadcastReceiver");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

	public static WifiIntentHelper getInstance()
	{
		if (instance == null)
		{
			instance = new WifiIntentHelper();
		}

		return instance;
	}

	/**
	 * Connect to OS Wifi network state change intent.
	 * 
	 * @param wifiNetworkChangeReceiver
	 *            Object to take Android intent and broadcast it to the OM event bus.
	 */
	final void registerNetworkChangeReceiver(Context context, WifiNetworkChangeReceiver wifiNetworkChangeReceiver)
	{
		if (isRegistered(wifiNetworkChangeReceiver))
		{
			OmLog.debug(TAG, "network change intent already registered");
			return;
        }

        // All wifi broadcasts come through one thread
        registerIntent(context,
                wifiNetworkChangeReceiver,
                new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION),
                handler);
    }

	/**
	 * Connect to OS Wifi RSSI change intent.
	 * 
	 * @param rssiChangeReceiver
	 *            Object to take Android intent and broadcast it to the OM event bus.
	 */
	final void registerRssiReceiver(Context context, RssiChangeReceiver rssiChangeReceiver)
	{
		if (isRegistered(rssiChangeReceiver))
		{
			OmLog.debug(TAG, "RSSI intent already registered");
			return;
        }

        // All wifi broadcasts come through one thread
        registerIntent(context,
                rssiChangeReceiver,
                new IntentFilter(WifiManager.RSSI_CHANGED_ACTION),
                handler);
    }

	/**
	 * Connect to OS Wifi scan result intent.
	 * 
	 * @param scanResultReceiver
	 *            Object to take Android intent and broadcast it to the OM event bus.
	 */
	final void registerScanResultReceiver(Context context, ScanResultReceiver scanResultReceiver)
	{
		if (isRegistered(scanResultReceiver))
		{
			OmLog.info(TAG, "scan result intent already registered");
			return;
        }

        // All wifi broadcasts come through one thread
        registerIntent(context,
                scanResultReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                handler);
    }

	/**
	 * Connect to OS Wifi state change intent.
	 * 
	 * @param wifiStateReceiver
	 *            Object to take Android intent and broadcast it to the OM event bus.
	 */
	final void registerWifiStateReceiver(Context context, WifiStateReceiver wifiStateReceiver)
	{
		if (isRegistered(wifiStateReceiver))
		{
			OmLog.debug(TAG, "wifi state change intent already registered");
			return;
        }

        // All wifi broadcasts come through one thread
        registerIntent(context,
                wifiStateReceiver,
                new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION),
                handler);
    }

	final void registerSupplicantConnectionReceiver(Context context, SupplicantConnectionReceiver supplicantConnectionReceiver)
	{
		if (isRegistered(supplicantConnectionReceiver))
		{
			OmLog.debug(TAG, "supplicant connection intent already registered");
			return;
        }

        // All wifi broadcasts come through one thread
        registerIntent(context,
                supplicantConnectionReceiver,
                new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION),
                handler);
    }

	final void registerSupplicantStateReceiver(Context context, SupplicantStateReceiver supplicantStateReceiver)
	{
		if (isRegistered(supplicantStateReceiver))
		{
			OmLog.debug(TAG, "supplicant state intent already registered");
			return;
        }

        // All wifi broadcasts come through one thread
        registerIntent(context,
                supplicantStateReceiver,
                new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION),
                handler);
    }
}
