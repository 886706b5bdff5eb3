/*
 * Starts or stops periodic Wi-Fi scanning as the Wi-Fi state changes. A state value of 3 calls
 * startPeriodicWifiScan and 1 calls removeFutureWifiScans. Any other value, or a null event,
 * leaves the schedule unchanged.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class WifiStateScanListener extends EventReceiver {
    final WifiScanHandler scanHandler;

    @Override
	public final void onEvent(OMEvent omEvent) {
        onEvent((OMWiFiStateChangeEvent) omEvent);
    }

    public final void onEvent(OMWiFiStateChangeEvent stateChangeEvent) {
        if (stateChangeEvent != null) {
            int currentWifiState = stateChangeEvent.getCurrentWiFiState();
            if (currentWifiState == 3)
                scanHandler.startPeriodicWifiScan();
            else if (currentWifiState == 1)
                scanHandler.removeFutureWifiScans();
        }
    }

    private WifiStateScanListener(WifiScanHandler wifiScanHandler) {
        super();
        scanHandler = wifiScanHandler;
    }

    /**
     * Built by WifiScanHandler.registerListeners, which passes (byte) 0 and subscribes the
     * receiver to OMWiFiStateChangeEvent.
     */
    WifiStateScanListener(WifiScanHandler wifiScanHandler, byte b) {
    	this(wifiScanHandler);
    }
}
