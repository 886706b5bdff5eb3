/*
 * Passes screen on and off events to WifiScanHandler. Turning the screen on restarts periodic
 * scanning, and turning it off removes queued scans.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ScreenStateListener extends EventReceiver {
    final WifiScanHandler scanHandler;

    @Override
	public final void onEvent(OMEvent omEvent) {
        onEvent((OMScreenEvent) omEvent);
    }

    public final void onEvent(OMScreenEvent screenEvent) {
        if (screenEvent != null) {
            boolean screenOn = screenEvent.isScreenOn();
            if (screenOn)
                scanHandler.startPeriodicWifiScan();
            
            else {
                // removeFutureWifiScans decides what to cancel from the handler's own screenOn
                // field, which is set when the handler is built, not from this event.
                scanHandler.removeFutureWifiScans();
            }
        }
    }

    private ScreenStateListener(WifiScanHandler handler) {
        super();
        scanHandler = handler;
    }

    /**
     * Built by WifiScanHandler.registerListeners with (byte) 0.
     */
    ScreenStateListener(WifiScanHandler handler, byte b) {
    	this(handler);
    }
}
