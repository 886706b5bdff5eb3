/*
 * Drives periodic Wi-Fi scanning with delayed messages on this Handler. Message 0 runs an active
 * scan and queues the next one. Message 1 reads the latest scan results, broadcasts them as an
 * OMWiFiScanResultEvent and, while the screen is off, queues itself again. registerListeners must
 * be called to wire screen, scan request, scan end and Wi-Fi state events to this handler through
 * listeners that call its package methods. Active scans repeat every scanInterval ms when that is
 * positive, otherwise every 15 s with the screen on or 60 s with it off.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.events.wifi.OMActiveWiFiScanEndRequestEvent;
import za.sollaRex.OpenMobile.events.wifi.OMActiveWiFiScanRequestEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiScanResultEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.osplugin.Initializer;

final class WifiScanHandler extends Handler {
    /**
     * Set only by the constructor; it picks the active delay and whether passive polling runs.
     */
    private boolean screenOn;
    static String TAG = "OM.WifiHandler";
    /**
     * Active scan period in ms; zero or less falls back to the screen-based delays. It is written
     * by registerListeners and the scan request and scan end listeners.
     */
    long scanInterval;

    void scheduleActiveScan(long delay) {
        // Cancelling first keeps at most one active scan message queued on this path.
        cancelActiveScan();
        sendEmptyMessageDelayed(0, delay);
    }

    private void performScan(boolean active) {
        // With Wi-Fi off nothing runs and nothing is queued, so polling stops until
        // startPeriodicWifiScan or a scan request starts it again.
        if (WifiUtil.isWifiEnabled()) {
            if (active) {
                cancelActiveScan();
                startWifiScan();
                if (hasScanInterval())
                    scheduleActiveScan(scanInterval);
                else
                    scheduleActiveScanForScreen();
                
            } else {
                cancelPassiveScan();
                // A null result list skips the broadcast, but the next passive poll is still
                // queued.
                List<ScanResult> scanResult = WifiUtil.getScanResult();
                if (scanResult != null) {
                    OMWiFiScanResultEvent scanResultEvent = new OMWiFiScanResultEvent(scanResult);
                    EventCenter.getInstance().broadcast(scanResultEvent);
                }
                schedulePassiveScan();
            }
        }
        return;
    }

    private void scheduleActiveScanForScreen() {
        // Example: with screenOn true the next active scan comes after 15000 ms, otherwise after
        // 60000 ms.
        if (screenOn)
            scheduleActiveScan(15000L);
        else
            scheduleActiveScan(60000L);
    }

    private void schedulePassiveScan() {
        // The hasMessages check keeps one passive message at most; with the screen on no passive
        // poll is queued at all.
        if (!screenOn && !hasMessages(1))
            sendEmptyMessageDelayed(1, 15000L);
    }

    final void cancelActiveScan() {
        if (hasMessages(0)) {
            OmLog.info(TAG, "removing active scan message");
            removeMessages(0);
        }
    }

    private void cancelPassiveScan() {
        if (hasMessages(1)) {
            OmLog.info(TAG, "removing passive scan message");
            removeMessages(1);
        }
    }

    /**
     * Static, so the scan request listener calls it directly. A null WifiManager or disabled Wi-Fi
     * skips the request, and a false startScan result is only logged, with no retry.
     */
    static void startWifiScan() {
        WifiManager wifimgr = WifiUtil.getWifiManager();
        if (wifimgr != null) {
            if (wifimgr.isWifiEnabled()) {
                if (!wifimgr.startScan())
                    OmLog.error(TAG, "scan request FAILED");
                else
                    OmLog.info(TAG, "scan request succeeded");
                
            } else
                OmLog.info(TAG, "wifi is disabled");
        }
    }

    final boolean hasScanInterval() {
        return scanInterval > 0L;
    }

    final void registerListeners() {
        // scanInterval is reset before the listeners subscribe, so active scans start on the
        // screen-based delays.
        scanInterval = 0L;
        ScreenStateListener screenStateListener = new ScreenStateListener(this, (byte) 0);
        EventCenter.getInstance()
            .subscribe(OMScreenEvent.class, screenStateListener);
        ScanRequestListener scanRequestListener = new ScanRequestListener(this, (byte) 0);
        EventCenter.getInstance()
            .subscribe(OMActiveWiFiScanRequestEvent.class, scanRequestListener);
        ScanEndRequestListener scanEndRequestListener = new ScanEndRequestListener(this, (byte) 0);
        EventCenter.getInstance().subscribe(OMActiveWiFiScanEndRequestEvent.class,
                scanEndRequestListener);
        WifiStateScanListener wifiStateScanListener = new WifiStateScanListener(this, (byte) 0);
        EventCenter.getInstance().subscribe(OMWiFiStateChangeEvent.class,
                wifiStateScanListener);
        Initializer.getInstance().registerWifiIntents();
        return;
    }

    @Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            OmLog.verbose(TAG, "POLLING_ACTIVE_SCAN");
            performScan(true);
            break;
        case 1:
            OmLog.verbose(TAG, "POLLING_PASSIVE_SCAN");
            performScan(false);
            break;
        }
    }

    public final void removeFutureWifiScans() {
        // With the screen on, only the passive message is removed and active polling keeps
        // running; with it off, both are removed.
        if (screenOn) {
            cancelPassiveScan();
        } else {
            cancelActiveScan();
            cancelPassiveScan();
        }
    }

    public final void startPeriodicWifiScan() {
    	// Clears queued scans, scans once now, then queues the next active scan and, with the
    	// screen off, a passive read. It does nothing while Wi-Fi is off.
    	synchronized (this) {
	        if (WifiUtil.isWifiEnabled()) {
	            removeFutureWifiScans();
	            startWifiScan();
	            scheduleActiveScanForScreen();
	            schedulePassiveScan();
	        }
    	}
    }

    public WifiScanHandler(boolean flag) {
        super();
        screenOn = flag;
        return;
    }
}
