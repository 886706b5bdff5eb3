/*
 * Handles an active scan request: it stores the requested interval on WifiScanHandler, starts a
 * scan at once and, for a positive interval, replaces the queued active scan with one due after
 * that interval. From then on each active scan repeats at that interval until a scan end request
 * resets it.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMActiveWiFiScanRequestEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ScanRequestListener extends EventReceiver {
    final WifiScanHandler scanHandler;

    @Override
	public final void onEvent(OMEvent omEvent) {
        onEvent((OMActiveWiFiScanRequestEvent) omEvent);
    }

    public final void onEvent(OMActiveWiFiScanRequestEvent scanRequestEvent) {
        synchronized (this) {
	    	if (scanRequestEvent != null) {
	            // A zero or negative interval still triggers the immediate scan but leaves the
	            // queued active scan and its screen-based delay as they are.
	            scanHandler.scanInterval = scanRequestEvent.getInterval();
	            WifiScanHandler.startWifiScan();
	            if (scanHandler.hasScanInterval()) {
	                scanHandler.cancelActiveScan();
	                scanHandler.scheduleActiveScan(scanHandler.scanInterval);
	            }
	
	            OmLog.info(WifiScanHandler.TAG, "received scan request for interval: ",
	                    scanHandler.scanInterval, " ms");
	        }
        }
    }

    private ScanRequestListener(WifiScanHandler wifiScanHandler) {
        super();
        scanHandler = wifiScanHandler;
    }

    /**
     * Built by WifiScanHandler.registerListeners, which passes (byte) 0.
     */
    ScanRequestListener(WifiScanHandler wifiScanHandler, byte b) {
    	this(wifiScanHandler);
    }
}
