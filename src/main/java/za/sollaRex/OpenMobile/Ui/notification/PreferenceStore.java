package za.sollaRex.OpenMobile.Ui.notification;

import android.content.SharedPreferences;

import za.sollaRex.OpenMobile.Util.App;

/**
 * Abstraction class of the application preference store 
 * 
 *
 */
final class PreferenceStore {
	private String prefsName = null;

	PreferenceStore(String prefsName) {
		this.prefsName = prefsName;
	}

	/**
	 * Retrieves the preferences for the store
	 * @return A SharedPreferences instance.
	 */
	final SharedPreferences getPreferences() {
		return App.getContext().getSharedPreferences(prefsName, android.content.Context.MODE_PRIVATE);
	}

	/**
	 * Saves a response to a preference store. This will overwrite any existing response using the same key.
	 * 
	 * @param key
	 *            The signature of the response.
	 * @param response
	 *            The response to associate with the signature.
	 * @return true if the response was committed, otherwise false.
	 */
	final boolean saveResponse(PreferenceKey key, NotificationResult response) {
		boolean success = false;
		if (response != null) {
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putString(key.toKey(), response.getType().toString());
			success = editor.commit();
		}
		return success;
	}
}
