/*
 * Sends info and error messages both to the Android log, with the current millisecond time
 * appended to the tag, and to Hotspot.nativeHotspotLog, with the time in brackets between tag and
 * message.
 */
package com.ixvirio.easywifi;

import android.util.Log;

public final class HotspotLog {

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static synchronized void log(int priority, String tag, String msg) {
    	long x = System.currentTimeMillis();
    	Log.println(priority, tag + "@" + x, msg);
    	Hotspot.nativeHotspotLog(tag + "[" + x + "]" + msg);
     }
}
