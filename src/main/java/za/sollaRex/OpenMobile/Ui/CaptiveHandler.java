/*
 * Tracks when the app is hidden or pushed behind a browser, and on a captive-portal message brings
 * NetworksActivity to the front if the Wi-Fi being joined is a directory network. init resets the
 * browser timestamp, notes hiddenTime if the app starts in the background, and subscribes Wi-Fi
 * change and app visibility listeners that are given this handler. Timestamps come from
 * elapsedRealtime, so they count from boot and include deep sleep.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.AppVisibilityEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiNetworkChangedEvent;
import za.sollaRex.OpenMobile.security.LinkState;

public final class CaptiveHandler {
    /**
     * Milliseconds since boot when a browser was last seen as the top task; zero after init means
     * none seen yet.
     */
    long browserBackgroundTime;
    LinkState detailedState;
    /**
     * Milliseconds since boot when the app was noted as hidden; init sets it only when the app is
     * not in the foreground.
     */
    long hiddenTime;
    static String TAG = "OM.CaptiveHandler";

    public CaptiveHandler() {
        super();
        // Starts as UNKNOWN rather than null.
        this.detailedState = LinkState.UNKNOWN;
    }

    // True when the top task is the stock or Chrome browser; records when that was seen.
    final boolean isBrowserInForeground() {
        try {
            ActivityManager activityManager = ((ActivityManager)App.getContext().getSystemService(Context.ACTIVITY_SERVICE));
            // Requests at most one task, the top one.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if(!runningTasks.isEmpty()) {
                String packageName = runningTasks.get(0).topActivity.getPackageName();
                if((packageName.equals("com.android.chrome")) || (packageName.equals("com.android.browser"))) {
                    this.browserBackgroundTime = SystemClock.elapsedRealtime();
                    OmLog.i(OmLog.getTag(this), "app brought to background by browser");
                    return true;
                }
            }
        }
        catch(Exception e) {
            // Any failure, such as a missing service or null top activity, is logged and the
            // method returns false.
            OmLog.e(CaptiveHandler.TAG, "Exception:", e.getMessage());
        }
        return false;
    }

    public final void init() {
        this.browserBackgroundTime = 0;
        if(!App.isAppInForeground()) {
            this.hiddenTime = SystemClock.elapsedRealtime();
        }

        EventCenter.getInstance().subscribe(OMWiFiNetworkChangedEvent.class, new WifiNetworkChangeListener(this, (byte) 0));
        EventCenter.getInstance().subscribe(AppVisibilityEvent.class, new AppVisibilityListener(this, (byte) 0));
    }

    public final void onCaptiveMessage() {
        WifiNetwork connectingNetwork = ConnectionManager.getInstance(App.getContext()).getConnectingNetwork();
        // A null connecting network or one that is not a directory network leaves the message
        // ignored.
        if((connectingNetwork != null) && (connectingNetwork.isDirectoryNetwork())) {
            OmLog.i(CaptiveHandler.TAG, "onCaptiveMessage");
            Context context = App.getContext();
            if(context != null) {
                Intent intent = new Intent(context, NetworksActivity.class);
                // NEW_TASK is needed because the application context is not an activity; CLEAR_TOP
                // removes activities above an existing NetworksActivity in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
        }
    }
}
