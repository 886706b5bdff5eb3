/*
 * Ends a requested active-scan period by setting WifiScanHandler's scanInterval back to zero.
 * hasScanInterval then turns false, so the next active scan the handler runs reschedules itself on
 * the screen-based delays. An already queued scan message is left in place.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMActiveWiFiScanEndRequestEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ScanEndRequestListener extends EventReceiver {
    final WifiScanHandler scanHandler;

    @Override
	public final void onEvent(OMEvent omEvent) {
        // The cast throws if the receiver gets any event other than a scan end request.
        onEvent((OMActiveWiFiScanEndRequestEvent) omEvent);
    }

    public final void onEvent(OMActiveWiFiScanEndRequestEvent scanEndRequestEvent) {
    	synchronized (this) {
	        OmLog.info(WifiScanHandler.TAG, "received scan request end");
	        scanHandler.scanInterval = 0L;
    	}
    }

    private ScanEndRequestListener(WifiScanHandler wifiScanHandler) {
        super();
        scanHandler = wifiScanHandler;
    }

    /**
     * Built by WifiScanHandler.registerListeners, which passes (byte) 0.
     */
    ScanEndRequestListener(WifiScanHandler wifiScanHandler, byte b) {
    	this(wifiScanHandler);
    }
}
