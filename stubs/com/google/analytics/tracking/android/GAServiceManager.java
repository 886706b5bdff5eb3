/* Stand-in for Google Analytics v2's GAServiceManager: there is no server, so a dispatch sends nothing;
 * it only logs how many hits the tracker holds. */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {
    private static final GAServiceManager instance = new GAServiceManager();
    int dispatchPeriod = 1800;

    public static GAServiceManager getInstance() {
        return instance;
    }

    public void setDispatchPeriod(int seconds) {
        this.dispatchPeriod = seconds;
    }

    public void dispatch() {
        Log.d("GAV2", "dispatch: " + EasyTracker.getInstance().tracker.hits.size() + " hits recorded, nothing sent");
    }
}
