/*
 * Calls AutoConnectManager.onWifiStateChange(true) when a Wi-Fi state change reports the adapter
 * as enabled; every other state, including enabling, disabling and unknown, is ignored.
 */
package za.sollaRex.OpenMobile.conn;

import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Receiver of WifiStateChange events.
 */
final class WifiStateChangeListener extends EventReceiver
{
	final AutoConnectManager owner;
    WifiStateChangeListener (AutoConnectManager owner)
    {
    	super ();
    	this.owner = owner;
    }
    @Override
    public final void onEvent(OMEvent event)
    {
    	onEvent((OMWiFiStateChangeEvent)event);
    }
	public final void onEvent (OMWiFiStateChangeEvent event)
	{
		// Only WIFI_STATE_ENABLED passes, so the owner is told true and never false.
		if (event.getCurrentWiFiState() != WifiManager.WIFI_STATE_ENABLED)
			return;
		this.owner.onWifiStateChange(true);
	}
}
