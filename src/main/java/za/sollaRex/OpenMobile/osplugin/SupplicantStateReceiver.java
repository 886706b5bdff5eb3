/*
 * Turns Android supplicant state change broadcasts into an OMWiFiSupplicantStateEvent.
 * WifiStateMapper translates the platform SupplicantState into the app's SupplicantState2, and the
 * event also carries the supplicant error code.
 */
package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiSupplicantStateEvent;
import za.sollaRex.OpenMobile.security.SupplicantState2;

/**
 * Android wifi supplicant state change receiver.
 */
final class SupplicantStateReceiver extends OSEventReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {

        super.onReceive(context, intent);
        // Checked before the action is read, since the action comes from the intent.
        if (intent == null) return;

        String action = intent.getAction();

        if (action == null || !action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) || intent == null) return;

        SupplicantState newState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        // -1 is used when the broadcast has no supplicant error extra.
        int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
        OmLog.info("OM.OSEventReceiver", "onSupplicantStateChange: ", newState.toString());

        SupplicantState2 mappedState = WifiStateMapper.mapSupplicantState(newState);
        broadcastEvent(new OMWiFiSupplicantStateEvent(supplicantError, mappedState));
    }
}
