/* Stand-in for Google Analytics v2's Tracker: sends nothing; it records each hit it is given (with the
 * custom dimensions set for it) in hits, and logs it, so that the app's tracking can be seen. */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    public final List<String> hits = new ArrayList<String>();
    private final Map<Integer, String> customDimensions = new TreeMap<Integer, String>();
    String appScreen;

    Tracker() {
    }

    void send(String hitType, String hit) {
        if (GoogleAnalytics.instance != null && GoogleAnalytics.instance.appOptOut) {
            return;
        }
        String record = hitType + ": " + hit + (customDimensions.isEmpty() ? "" : " " + customDimensions);
        customDimensions.clear();
        hits.add(record);
        Log.d("GAV2", record);
    }

    public void setCustomDimension(int index, String value) {
        customDimensions.put(index, value);
    }

    public void sendView() {
        send("view", appScreen);
    }

    public void sendView(String appScreen) {
        this.appScreen = appScreen;
        sendView();
    }

    public void sendEvent(String category, String action, String label, Long value) {
        send("event", category + "/" + action + "/" + label + "/" + value);
    }
}
