/* Stand-in for Google Analytics v2's EasyTracker: the app's one Tracker; an activity start is a view of
 * that activity. Installs an ExceptionReporter when the app's ga_reportUncaughtExceptions is true. */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();
    final Tracker tracker = new Tracker();
    private Context context;

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        if (instance.context == null) {
            throw new IllegalStateException("You must call EasyTracker.getInstance().setContext(context) or activityStart(activity) before calling getTracker()");
        }
        return instance.tracker;
    }

    public void setContext(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        int id = context.getResources().getIdentifier("ga_reportUncaughtExceptions", "bool", context.getPackageName());
        if (id != 0 && context.getResources().getBoolean(id)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    public void activityStart(Activity activity) {
        setContext(activity);
        tracker.sendView(activity.getClass().getCanonicalName());
    }

    public void activityStop(Activity activity) {
        GAServiceManager.getInstance().dispatch();
    }
}
