package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiSupplicantStateEvent;
import za.sollaRex.OpenMobile.security.SupplicantState2;

/**
 * Android wifi supplicant connection change receiver: a lost supplicant connection
 * is passed on as a disabled interface, a new one as an inactive supplicant.
 */
final class SupplicantConnectionReceiver extends OSEventReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
		if (intent == null || !WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {
			return;
		}

		boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);

		OmLog.debug("OM.OSEventReceiver", "onSupplicantConnectionChange: connected=" + connected);

		broadcastEvent(new OMWiFiSupplicantStateEvent(-1,
				connected ? SupplicantState2.INACTIVE : SupplicantState2.INTERFACE_DISABLED));
	}
}
