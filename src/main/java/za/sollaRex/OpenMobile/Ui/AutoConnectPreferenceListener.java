/*
 * Saves the auto-connect setting. When the preference changes in AutoConnectSettingsActivity, the
 * new value is written through the UserPrefs obtained from the application context.
 */
package za.sollaRex.OpenMobile.Ui;

import android.preference.Preference;

import za.sollaRex.OpenMobile.config.UserPrefs;

final class AutoConnectPreferenceListener implements Preference.OnPreferenceChangeListener
{
	final AutoConnectSettingsActivity activity;
	
	AutoConnectPreferenceListener(AutoConnectSettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {

		UserPrefs userPrefs = UserPrefs.getInstance(activity
				.getApplicationContext());
		// newValue must be a Boolean. Returning true lets the preference accept the change.
		userPrefs.setAutoconnect(((Boolean) newValue).booleanValue());
		return true;
	}
}
