/*
 * Callback for receiving WifiLinkEvent notifications about the wifi link.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.conn.wlan.events.WifiLinkEvent;

public interface WifiNotificationListener
{
	void onWifiNotification(WifiLinkEvent notification);
}
