package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;

/**
 * Android wifi state change (enabled/disabled) receiver.
 */
final class WifiStateReceiver extends OSEventReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
		if (intent == null || !WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			return;
		}

		int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		int previousState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

		OmLog.debug("OM.OSEventReceiver", "onWifiStateChange: " + previousState + " => " + state);

		broadcastEvent(new OMWiFiStateChangeEvent(state, previousState));
	}
}
