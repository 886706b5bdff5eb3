package com.app.prefs.model;

import android.content.Context;
import android.os.Build;

import com.app.prefs.AppPreferences;

/**
 * Utility class for convenient access to frequently used information about the
 * client and the device using it.
 * 
 */
public abstract class DeviceInfo {

	/**
	 * The client branding ID.
	 * 
	 * @return the branding ID
	 */
	public static String getAccurisClientBrandingId(Context context) {
		return "Library";
	}

	/**
	 * The client version string.
	 * 
	 * @return the application version
	 */
	public static String getAccurisClientVersion(Context context) {
		return AppPreferences.getApplicationVersion(context);
	}

	/**
	 * Returns the device type string in the
	 * form <xxx:xxx:xxx:xxx:xxx>.
	 * 
	 * @param context
	 *            the application context
	 * @return OS name, OS version, hw model, branding ID and client version, separated by colons
	 */
	public static String getDeviceTypeForRegistration(Context context) {
		return getOsName() + ":" + getOsVersion() + ":" + getHwModel() + ":"
				+ getAccurisClientBrandingId(context) + ":"
				+ getAccurisClientVersion(context);
	}

	/**
	 * The hw model of the device.
	 * 
	 * @return model, like "Nexus One"
	 */
	public static String getHwModel() {
		return Build.MODEL;
	}

	/**
	 * The os name.
	 * 
	 * @return OS, like "Android".
	 */
	public static String getOsName() {
		return "Android";
	}

	/**
	 * The os version.
	 * 
	 * @return OS version, like "2.3.6".
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
}
