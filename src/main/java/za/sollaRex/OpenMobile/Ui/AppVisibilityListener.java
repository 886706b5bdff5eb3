/*
 * Reacts to the app leaving the foreground by stamping the shared CaptiveHandler's hiddenTime. If
 * Wi-Fi is still connecting and the handler reports its browser in the foreground, it may show the
 * captive-portal message through onCaptiveMessage. Events that report the app coming to the
 * foreground do nothing. The generic onEvent casts every OMEvent to AppVisibilityEvent, so it must
 * only be subscribed for that event type.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.SystemClock;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.events.AppVisibilityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class AppVisibilityListener extends EventReceiver {
    final CaptiveHandler captiveHandler;

    private AppVisibilityListener(CaptiveHandler captiveHandler) {
        super();
        this.captiveHandler = captiveHandler;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    AppVisibilityListener(CaptiveHandler captiveHandler, byte b) {
        this(captiveHandler);
    }

    public final void onEvent(AppVisibilityEvent event) {
        if(!event.isInForeground()) {
            // elapsedRealtime is a monotonic millisecond count since boot, so wall-clock changes
            // cannot skew the comparison below.
            this.captiveHandler.hiddenTime = SystemClock.elapsedRealtime();
            if((ConnectionManager.getInstance(App.getContext()).isWifiConnecting()) && (this.captiveHandler.isBrowserInForeground())) {
                // Both values are in milliseconds. For example, browserBackgroundTime 1000 ms
                // before hiddenTime gives -1000, which passes the 5000 limit.
                if(this.captiveHandler.browserBackgroundTime - this.captiveHandler.hiddenTime <= 5000) {
                    OmLog.i(CaptiveHandler.TAG, "visible in last 5 seconds");
                    this.captiveHandler.onCaptiveMessage();
                }
            }
        }
    }

    @Override
    public final void onEvent(OMEvent event) {
        this.onEvent(((AppVisibilityEvent)event));
    }
}
