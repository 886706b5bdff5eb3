/*
 * Records when the app goes to the background and, on return to the foreground after at least the
 * reconnect timeout, starts a connectivity test if the owner reports wifi connected or wifi
 * needing login. The foreground flag and background timestamp persist between events, so only
 * state changes act and repeated events are ignored.
 */
package za.sollaRex.OpenMobile.conn;

import android.os.SystemClock;

import za.sollaRex.OpenMobile.Util.ConnectionTester;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.AppVisibilityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Listen for app visibility changes and recheck connectivity when the app
 * returns to the foreground after being in the background long enough.
 */
final class AppVisibilityListener extends EventReceiver
{


    boolean foreground;
    /**
     * Milliseconds from SystemClock.elapsedRealtime at the last move to the background; reset to 0
     * once the app returns.
     */
    long backgroundSince;
    /**
     * For example, 45000 ms in the background meets this 30000 ms threshold and triggers a check,
     * while 20000 ms does not.
     */
    final int reconnectTimeout;
    final ConnectionManager owner;
    
    AppVisibilityListener (ConnectionManager owner)
    {
    	super ();
    	this.owner = owner;
    	// Starting as foreground makes the first background event count as a transition that
    	// starts the timer.
    	this.foreground = true;
    	this.backgroundSince = 0L;
    	this.reconnectTimeout = 30000;
    }

    @Override
    public final void onEvent(OMEvent event)
    {
    	// The cast throws ClassCastException if any other event type is delivered here.
    	onEvent((AppVisibilityEvent)event);
    }

    public final void onEvent(AppVisibilityEvent event)
    {
        boolean foreground = event.isInForeground();
        OmLog.debug("OM.ConnectionManagerSM",String.format("Current:%s Previous:%s",
                (foreground)?"foreground":"background",
                (this.foreground)?"foreground":"background"));

        // We only care about transitions: fg->bg, bg->fg
        if (this.foreground != foreground)
        {
            this.foreground = foreground;
            if (foreground)
            {
                // bg->fg: if the interval was long enough, then check for connectivity.
                long currentTime = SystemClock.elapsedRealtime();
                long bgPeriod = currentTime - this.backgroundSince;
                this.backgroundSince = 0L;
                if (bgPeriod >= (long)(this.reconnectTimeout))
                {
                    OmLog.info("OM.ConnectionManagerSM","timeout elapsed, will check for connectivity");
                    if (this.owner.isWifiConnected() || this.owner.isWifiRequiresLogin())
                    {
                    	ConnectionTester connTester = new ConnectionTester();
                    	connTester.registerCallback(new InternetCheckCallback(this.owner));
                    	connTester.testConnection(this.owner.context, 1);
                    }
                }
            }
            else {
                // fg->bg: start timing the interval.
                this.backgroundSince = SystemClock.elapsedRealtime();
            }
        }
    }
}
