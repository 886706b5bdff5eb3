/*
 * Maps an id to a log-off URL in the default shared preferences under the key id + ".logoff". The
 * preferences handle is static, so one load call serves every instance and must come before any
 * other call.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LogOffStore {
	private static SharedPreferences preferences = null;

	public final void add(String id, String logOffUrl) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(id + ".logoff", logOffUrl);
		editor.commit();
	}

	/**
	 * An id that was never added yields the empty string.
	 */
	public final String getLogOffUrl(String id) {
		return preferences.getString(id + ".logoff",
				"");
	}

	public final void load(Context context) {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	public final String toString() {
		return preferences.getAll().toString();
	}
}
