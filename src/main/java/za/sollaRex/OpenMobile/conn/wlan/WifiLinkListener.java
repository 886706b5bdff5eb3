/*
 * Callback contract for objects told about Wi-Fi link events.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.conn.wlan.events.WifiLinkEvent;

interface WifiLinkListener {
	void onWifiLinkNotification(WifiLinkEvent linkEvent);
}
