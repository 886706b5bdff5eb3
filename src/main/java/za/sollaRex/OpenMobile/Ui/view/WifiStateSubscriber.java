package za.sollaRex.OpenMobile.Ui.view;

import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Closes the network popup when Wi-Fi goes off: its network is gone.
 */
final class WifiStateSubscriber extends EventReceiver
{
    @Override
    public final void onEvent(OMEvent event)
    {
        if (((OMWiFiStateChangeEvent) event).getCurrentWiFiState() != WifiManager.WIFI_STATE_ENABLED)
        {
            NetworkFrameLayout.dismissPopup();
        }
    }
}
