/*
 * Watches Wi-Fi network change events and calls the CaptiveHandler's onCaptiveMessage on entering
 * the captive-portal check state. The last state is stored on the handler, so repeated events in
 * that state fire only once. The generic onEvent casts every OMEvent to the Wi-Fi change event
 * before delegating.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiNetworkChangedEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.LinkState;

final class WifiNetworkChangeListener extends EventReceiver {
    final CaptiveHandler captiveHandler;

    private WifiNetworkChangeListener(CaptiveHandler captiveHandler) {
        super();
        this.captiveHandler = captiveHandler;
    }

    WifiNetworkChangeListener(CaptiveHandler captiveHandler, byte b) {
        this(captiveHandler);
    }

    @Override
    public final void onEvent(OMEvent event) {
        this.onEvent(((OMWiFiNetworkChangedEvent)event));
    }

    public final void onEvent(OMWiFiNetworkChangedEvent event) {
        // Null events are ignored and leave the stored state unchanged.
        if(event != null) {
            LinkState detailedState = event.getDetailedState();
            // Fires only on a change into the check state: CHECK then CHECK fires once, while
            // CHECK, another state, then CHECK fires twice.
            if(detailedState == LinkState.LINK_CAPTIVE_PORTAL_CHECK && this.captiveHandler.detailedState != detailedState) {
                this.captiveHandler.onCaptiveMessage();
            }

            // Every non-null event's state is stored, so the next comparison uses the latest one.
            this.captiveHandler.detailedState = detailedState;
        }
    }
}
