/*
 * Turns an Android RSSI-changed broadcast into an OMWiFiRssiEvent with the new signal strength,
 * once the base receiver has seen the intent.
 */
package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiRssiEvent;

/**
 * Android RSSI change receiver.
 */
final class RssiChangeReceiver extends OSEventReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
		if (intent == null || !intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION) || intent == null) {
			return;
		}

		// Falls back to -65 when the intent has no new-RSSI extra, so an event is still broadcast.
		int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -65);

		OmLog.debug("OM.OSEventReceiver", "onRssiChange: " + rssi);

		broadcastEvent(new OMWiFiRssiEvent(rssi));
	}
}
