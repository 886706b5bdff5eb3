/* Stand-in for Google Analytics v2's GoogleAnalytics: keeps the app-wide opt-out the trackers obey. */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    static GoogleAnalytics instance;
    boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setAppOptOut(boolean optOut) {
        this.appOptOut = optOut;
    }
}
