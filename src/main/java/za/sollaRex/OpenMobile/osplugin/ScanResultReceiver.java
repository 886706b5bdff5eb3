/*
 * Answers the Android scan-results-available broadcast by reading the current scan list from the
 * wifi manager held by the Initializer singleton, then broadcasting it as an
 * OMWiFiScanResultEvent.
 */
package za.sollaRex.OpenMobile.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiScanResultEvent;

/**
 * Android wifi scan result receiver.
 */
final class ScanResultReceiver extends OSEventReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {

        super.onReceive(context, intent);
        if (intent == null || !intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) return;

        OmLog.debug("OM.OSEventReceiver", "sending scan result");

        // The intent only says that results are ready, so the list itself is read from the wifi
        // manager.
        List<ScanResult> scanResults = Initializer.getInstance().getWifiManager().getScanResults();
		// A null list is logged as an error and no event is sent.
		if (scanResults == null) {
			OmLog.error("OM.OSEventReceiver", "received null scan list");
        }
        else
        {
			broadcastEvent(new OMWiFiScanResultEvent(scanResults));
        }
       
    }
}
