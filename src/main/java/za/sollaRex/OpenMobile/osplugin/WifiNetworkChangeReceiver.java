/*
 * Handles Android wifi network state change broadcasts by reading the NetworkInfo and BSSID extras
 * and broadcasting an OMWiFiNetworkChangedEvent. WifiStateMapper maps the NetworkInfo's coarse
 * state to a ConnectionPhase and its detailed state to a LinkState.
 */
package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiNetworkChangedEvent;
import za.sollaRex.OpenMobile.security.ConnectionPhase;
import za.sollaRex.OpenMobile.security.LinkState;

/**
 * Wifi network change receiver.
 */
public final class WifiNetworkChangeReceiver extends OSEventReceiver
{
	/**
	 * This receiver has its own log tag, while the other wifi receivers log under
	 * OM.OSEventReceiver.
	 */
	private static String TAG = "OM.OSWifiNetworkChangeReceiver";

    @Override
    public final void onReceive(Context context, Intent intent)
    {

        super.onReceive(context, intent);
        if (intent == null || !intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || intent == null) return;

        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // getStringExtra gives null when the BSSID extra is absent, and that null is logged and
        // passed on in the event.
        String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
        OmLog.info(TAG, "onNetworkStateChange: ", networkInfo.toString(), "BSSID: ", bssid);

        ConnectionPhase state = WifiStateMapper.mapNetworkState(networkInfo.getState());
        LinkState linkState = WifiStateMapper.mapDetailedState(networkInfo.getDetailedState());

        broadcastEvent(new OMWiFiNetworkChangedEvent(bssid, state, linkState));
    }
}
