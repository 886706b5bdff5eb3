/*
 * Static helpers around the platform WifiManager, fetched lazily from the application context,
 * that report and change Wi-Fi state and test internet reachability. Loading the class subscribes
 * screen and connectivity subscribers to EventCenter, sets up a ConnectionTester and checks the
 * connection once. Each public query returns null, false or WIFI_STATE_UNKNOWN when no WifiManager
 * is available.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.ConnectionTester;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;

public final class WifiUtil
{
	private static String tag = "OM.WifiUtil";
	/**
	 * Holds the start time of the last internet test in milliseconds; it starts at 0, so the first
	 * qualifying call always runs a test.
	 */
	static long lastTestTime = 0L;
	private static WifiManager wifiManager;
	private static ConnectionTester connectionTester;
	private static WifiInternetTestCallback testCallback;

	/**
	 * The tester and callback must be assigned before isConnected runs, since a connected result
	 * calls runInternetTest, which uses both. Any exception is only logged, so the class still
	 * loads with whatever fields were set.
	 */
	static
	{
		
		try
		{
		wifiManager = getWifiManager();
		EventCenter.getInstance().subscribe(OMScreenEvent.class, new WifiScreenSubscriber((byte)0));
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, new WifiConnectivitySubscriber((byte)0));
		connectionTester = new ConnectionTester();
		testCallback = new WifiInternetTestCallback((byte)0);
		isConnected();
	}
	catch(Exception exception)
		{
			OmLog.error(tag,"Exception: ",exception.getMessage());
		}
		
	}

	/**
	 * The system service is requested only when nothing is cached; if it is absent, null is
	 * returned and the next call asks again.
	 */
	static WifiManager getWifiManager()
	{
		if (wifiManager == null)
		{
			wifiManager = (WifiManager)App.getContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null)
			{
				OmLog.error(tag, "wifi service doesnt exist");
				return wifiManager;
			}
		}
		return wifiManager;
	}

	// runs the internet reachability test at most once every 15 seconds
	static void runInternetTest()
	{
		// Example: with lastTestTime 10000, a call at 24000 (gap 14000) does nothing, while a call
		// at 25001 records the time, registers the callback again and starts a test.
		long l = System.currentTimeMillis();
		if (l - lastTestTime > 15000L)
		{
			lastTestTime = l;
			connectionTester.registerCallback(testCallback);
			OmLog.info(tag, "testing internet");
			connectionTester.testConnection(App.getContext(), 2);
		}
	}

	private static WifiManager ensureWifiManager()
	{
		if (wifiManager == null)
			wifiManager = getWifiManager();
		return wifiManager;
	}

	public static String getMacAddress()
	{
		String s = null;
		if (ensureWifiManager() != null)
		{
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			if (wifiinfo != null)
				s = wifiinfo.getMacAddress();
			else
				OmLog.error(tag, "No active network");
		}
		return s;
	}

	public static List getScanResult()
	{
		if (ensureWifiManager() != null)
			return wifiManager.getScanResults();
		else
			return null;
	}

	/**
	 * Each configured SSID is compared with its quotes stripped, and the first match returns true;
	 * a null configured list gives false.
	 */
	public static boolean isConfigurationExists(WifiNetwork wifinetwork)
	{
		if (ensureWifiManager() == null || wifinetwork == null || StringUtils.isNullOrEmpty(wifinetwork.ssid))
			return false;
		if (wifiManager == null)
			wifiManager = getWifiManager();
		List list = wifiManager.getConfiguredNetworks();
		if (list != null)
		{
			Iterator iterator = list.iterator();
			do
			{
				if (!iterator.hasNext())
					break;
				String s = WifiNetwork.stripSsidQuotes(((WifiConfiguration)iterator.next()).SSID);
				if (s.equals(wifinetwork.ssid))
				{
					OmLog.info(tag, "configuration found: ", s);
					return true;
				}
			} while (true);
		}
		return false;
	}

	public static boolean isConnected()
	{
		return isConnected(null);
	}

	/**
	 * A null argument means the current SSID. Connected requires Wi-Fi enabled, a non-empty
	 * current SSID equal to the argument, a non-zero IP address and supplicant state ASSOCIATED or
	 * COMPLETED. Example: with a null argument, a non-zero IP and state COMPLETED, the result is
	 * true and runInternetTest is triggered; the same with state SCANNING gives false.
	 */
	public static boolean isConnected(String s)
	{
		boolean flag = false;
		if (ensureWifiManager() != null)
		{
			if (!wifiManager.isWifiEnabled())
				return false;
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			if (s == null && wifiinfo != null)
				s = wifiinfo.getSSID();
			flag = false;
			if (wifiinfo != null)
			{
				int i;
				if (wifiinfo.getSSID() != null && wifiinfo.getSSID().length() > 0 && wifiinfo.getSSID().equals(s))
					i = 1;
				else
					i = 0;
				flag = false;
				if (i != 0)
				{
					int j;
					if (wifiinfo.getIpAddress() != 0)
						j = 1;
					else
						j = 0;
					flag = false;
					if (j != 0)
					{
						SupplicantState supplicantstate = wifiinfo.getSupplicantState();
						int k = 0;
						if (supplicantstate == SupplicantState.ASSOCIATED)
							k = 1;
						if ((k | (supplicantstate == SupplicantState.COMPLETED ? 1 : 0)) == 0)
							return false;
						flag = true;
					}
				}
			}
		}
		if (flag)
			runInternetTest();
		return flag;
	}

	public static int getWifiState()
	{
		if (ensureWifiManager() != null)
			return wifiManager.getWifiState();
		else
			return WifiManager.WIFI_STATE_UNKNOWN;
	}

	public static boolean enableWiFi(boolean flag)
	{
		if (ensureWifiManager() != null)
			return wifiManager.setWifiEnabled(flag);
		else
			return false;
	}

	public static boolean isWifiEnabled()
	{
		if (ensureWifiManager() != null)
			return wifiManager.isWifiEnabled();
		else
			return false;
	}

}
