/*
 * Static wrapper around the Google Analytics EasyTracker library that passes activity lifecycle,
 * events and custom dimensions to the shared tracker and switches opt-out on or off. setAppOptOut
 * reads the context saved by setContext. setContext also makes StackTraceDescriber the
 * crash-report parser when the default uncaught exception handler is the library's
 * ExceptionReporter.
 */
package za.sollaRex.OpenMobile.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import za.sollaRex.OpenMobile.Util.OmLog;

public class ClientTracker {

    private static String logTag = "OM." + ClientTracker.class.getSimpleName();

    /**
     * Saved by setContext and read by setAppOptOut; it is null until setContext runs.
     */
    private static Context context;

    public static void sendActivityStart(Activity act) {
        EasyTracker.getInstance().activityStart(act);
    }

    public static void sendActivityStop(Activity act) {
        EasyTracker.getInstance().activityStop(act);
    }

    /**
     * Sets the dimension on the shared tracker, then sends a view hit so the dimension goes out;
     * an IllegalStateException from the tracker is logged and not rethrown.
     */
    public static void sendCustomDimension(int index, String value) {
        OmLog.i(logTag, "sending custom dimension");
        try {
            Tracker apt = EasyTracker.getTracker();
            apt.setCustomDimension(index, value);
            apt.sendView();
        } catch (IllegalStateException e) {
            OmLog.e(logTag, e.getMessage());
        }
    }

    public static void sendEvent(String category, String action, String label, Long value) {
        EasyTracker.getTracker().sendEvent(category, action, label, value);
    }

    public static void setAppOptOut(boolean optout) {
        OmLog.d(logTag, "OptOut=", Boolean.toString(optout));
        GoogleAnalytics.getInstance(context).setAppOptOut(optout);
        // Opting out sets the dispatch period to -1; opting in first sends pending hits at once,
        // then sets a 60-second dispatch period.
        if (optout) {
            GAServiceManager.getInstance().setDispatchPeriod(-1);
        } else {
            GAServiceManager.getInstance().dispatch();
            GAServiceManager.getInstance().setDispatchPeriod(60);
        }
    }

    public static void setContext(Context ctx) {
        EasyTracker.getInstance().setContext(ctx);
	    context = ctx;
        try {
            // The parser is replaced only when the installed handler is an ExceptionReporter, so
            // any other default handler is left alone; any exception here is only logged.
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (currentHandler instanceof ExceptionReporter) {
                    ((ExceptionReporter) currentHandler).setExceptionParser(new StackTraceDescriber());
            }
        } catch (Exception e) {OmLog.e(logTag, e.getMessage());}
    }
}
