/*
 * Forwards each non-null supplicant state event to WifiLinkManager.onSupplicantStateChanged. The
 * onEvent(OMEvent) override casts first, so the receiver must only be subscribed to
 * OMWiFiSupplicantStateEvent.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiSupplicantStateEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class SupplicantStateListener extends EventReceiver {
    final WifiLinkManager manager;

    @Override
	public final void onEvent(OMEvent omEvent) {
        onEvent((OMWiFiSupplicantStateEvent) omEvent);
    }

    public final void onEvent(OMWiFiSupplicantStateEvent supplicantStateEvent) {
        if (supplicantStateEvent != null)
            manager.onSupplicantStateChanged(supplicantStateEvent);
    }

    SupplicantStateListener(WifiLinkManager linkmgr) {
        super();
        manager = linkmgr;
    }

    SupplicantStateListener(WifiLinkManager linkmgr, byte b) {
    	this(linkmgr);
    }
}
