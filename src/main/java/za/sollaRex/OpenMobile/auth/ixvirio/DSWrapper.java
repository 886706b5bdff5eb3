/*
 * Declares the Java side of a native library binding, and each native method is implemented in the
 * library that the static initializer loads when the class is first initialized. A load failure is
 * caught and logged, so the class still loads, but calling any native method afterwards throws
 * UnsatisfiedLinkError. Instance methods need a DSWrapper object, while nativeHotspotLog is static
 * and can be called without one.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.util.Log;

public class DSWrapper {
    static {
        try {
        	// Catching Throwable also traps UnsatisfiedLinkError and SecurityException, which
        	// loadLibrary throws on failure.
        	System.loadLibrary("ixvirio-jni");
        } catch(Throwable loadLibraryError) {
            // Two separate error entries: a fixed line, then the failure's own message.
            Log.e("OM.DSWrapper","loadLibrary failed for ixvirio-jni");
            Log.e("OM.DSWrapper",loadLibraryError.getMessage());
        }
    }

    public native String stringFromJNI();
    public native void nativeHotspotInit();
	public native String nativeHotspotVersion();
	public native String nativeHotspotUuid();
	public native void nativeHotspotSetDeviceId(String deviceId);
	public native boolean nativeHotspotAutoConnectEnable();
	public native boolean nativeHotspotAutoConnectDisable();
	public native boolean nativeHotspotAutoConnectIsEnabled();
	public native boolean nativeHotspotEasywifiNetworkEnable();
	public native boolean nativeHotspotEasywifiNetworkDisable();
	public native boolean nativeHotspotEasywifiNetworkIsEnabled();
	public native boolean nativeHotspotExtendedNetworkEnable();
	public native boolean nativeHotspotExtendedNetworkDisable();
	public native boolean nativeHotspotExtendedNetworkIsEnabled();
	public native boolean nativeHotspotCommunityMessageEnable();
	public native boolean nativeHotspotCommunityMessageDisable();
	public native boolean nativeHotspotCommunityMessageIsEnabled();
	public native boolean nativeHotspotReportLocationEnable();
	public native boolean nativeHotspotReportLocationDisable();
	public native boolean nativeHotspotReportLocationIsEnabled();
	/**
	 * Only username, password and the first flag have descriptive names; the other five flags are
	 * matched by position.
	 */
	public native boolean nativeHotspotAccountCreate(String username, String password, boolean singleUse, boolean test2, boolean test3, boolean test4, boolean test5, boolean test6);
	public native boolean nativeHotspotAccountAddDevice();
	public native boolean nativeHotspotAccountEdit(int test1, int test2, int test3, int test4, int test5, int test6);
	public native int nativeHotspotLogin(String username, String password);
	public native boolean nativeHotspotTestNetwork();
	public native String nativeHotspotGetUserAgent();
	public native String nativeHotspotGetSig();
	public native int nativeHotspotGetGpsMinAccuracy();
	public native String nativeHotspotToHex(String test1);
	public native String nativeHotspotGetDot11uAp();
	public native boolean nativeHotspotUpdateDot11uAps();
	public native boolean nativeHotspotMapIsBroken();
	/**
	 * The location arrives as three doubles, a float accuracy and three place-name strings, in
	 * that order.
	 */
	public native void nativeHotspotLocationUpdate
			(double latitude, double longitude, double altitude, float accuracy  ,String city, String state, String country);
	public native boolean nativeHotspotRegistrationIsComplete();
	public native String nativeHotspotRegUrl();
	public native int nativeHotspotLogout();
	public native boolean nativeHotspotCanLogout();
	public static native void nativeHotspotLog(String log);
	public native int nativeHotspotAccountExists(String username,String password);
	public native boolean nativeHotspotCredentialAdd(int mode, String username, String password);
	public native boolean nativeHotspotCredentialEdit(int mode, String username, String password);
	public native boolean nativeHotspotCredentialDelete(int mode);
	public native String nativeHotspotHotspotMessage();
}
