/*
 * Static facade that reads and writes preferences as strings through one lazily created
 * PreferenceStore, which keeps them in an SQLite table. Each typed getter fetches the row for a
 * key, parses its string value into the wanted type, and falls back to a default when the row or
 * its value is missing. Setters turn their values into strings before storing. The store is built
 * from the first Context passed in and reused for every later call.
 */
package com.app.prefs;

import android.content.Context;

import com.app.prefs.model.Preference;

/**
 * Central access point to the application's preferences.
 *
 */
public class AppPreferences {

	private static final String[] booleanPreferences = {
		"AccuROAMactive", "AccuROAMautomaticStartup", "AccuROAMenableNotifications", "AccuROAMnotifyDisconnects",
		"AccuROAMfirstViewAfterRegistration", "AccuROAMallowRoaming", "AccuROAMperformCountriesUpdate",
	};
	
	public static final String preferencesName = AppPreferences.class.getSimpleName() + "_APPLICATION_PREFERENCES";
	
	private static PreferenceStore store;
	
	/**
	 * Only the first call's Context is used to build the store; Contexts passed on later calls are
	 * ignored once the store exists.
	 */
	private static PreferenceStore getStore(Context context) {
		if (store == null) {
			store = new PreferenceStore(context, new ConnectionFlagChecker());
		}
		return store;
	}
	
	/**
	 * The context argument is not used; the version is a fixed string.
	 */
	public static String getApplicationVersion(Context context) {
		return "1.2";
	}
	
	/**
	 * A missing key or null value yields false. Boolean.valueOf returns true only for "true" in
	 * any letter case, so any other stored text, such as "yes", also gives false.
	 */
	public static boolean getPreferenceBoolean(Context context, String key) {
		boolean result = false;
		Preference p = getStore(context).getPreference(key);
		if (p != null && p.getValue() != null) {
			result = Boolean.valueOf(p.getValue());
		}
		return result;
	}
	
	/**
	 * The default covers only absence. Integer.valueOf throws NumberFormatException when the
	 * stored text is not a decimal int, such as "abc" or "3000000000".
	 */
	public static int getPreferenceInt(Context context, String key, int preferenceNotSet) {
		int result = preferenceNotSet;
		Preference p = getStore(context).getPreference(key);
		if (p != null && p.getValue() != null) {
			result = Integer.valueOf(p.getValue());
		}
		return result;
	}

	public static long getPreferenceLong(Context context, String key, long preferenceNotSet) {
		long result = preferenceNotSet;
		Preference p = getStore(context).getPreference(key);
		if (p != null && p.getValue() != null) {
			result = Long.valueOf(p.getValue());
		}
		return result;
	}
	
	public static String getPreferenceString(Context context, String key, String preferenceNotSet) {
		String result = preferenceNotSet;
		Preference p = getStore(context).getPreference(key);
		if (p != null && p.getValue() != null) {
			result = p.getValue();
		}
		return result;
	}

	public static String getPreferenceStringOrNull(Context context, String key) {
		String result = null;
		Preference p = getStore(context).getPreference(key);
		if (p != null && p.getValue() != null) {
			result = p.getValue();
		}
		return result;
	}

	/**
	 * A missing row and a stored 0 both give 1. For example, stored 0 returns 1 and stored 7
	 * returns 7.
	 */
	public static long getWisprLoginCounterPreference(Context context) {
		long value = getPreferenceLong(context, "AccuROAMwisprLoginCounter", 1);
		if (value == 0) {
			return 1; 
		} else {
			return value;			
		}
	}
	
	/**
	 * Booleans and ints are stored as their String.valueOf text, e.g. true as "true" and 42 as
	 * "42", which the getters parse back.
	 */
	public static void setBooleanPreference(Context context, String key, boolean value) {
		getStore(context).setPreference(key, String.valueOf(value));
	}
	
	public static void setIntPreference(Context context, String key, int value) {
		getStore(context).setPreference(key, String.valueOf(value));
	}
	
	/**
	 * A null value is stored as a SQL NULL pref_value, which every getter here reports as unset.
	 */
	public static void setStringPreference(Context context, String key, String value) {
		getStore(context).setPreference(key, value);
	}
	
	/**
	 * Builds log tags as a fixed prefix plus the class's simple name.
	 */
	public static String tag(Class<?> cls) {
		return "AccuROAM." + cls.getSimpleName();
	}
	
}
