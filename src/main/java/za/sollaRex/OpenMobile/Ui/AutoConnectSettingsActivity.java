package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.UserPrefs;

/**
 * Settings screen of the automatic connection to the provider's networks.
 */
public class AutoConnectSettingsActivity extends android.preference.PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        SwitchPreference pref = new SwitchPreference(this);
        pref.setKey("autoconnect_preference");
        pref.setTitle(R.string.option_autoconnect_settings);
        pref.setPersistent(false);
        pref.setChecked(UserPrefs.getInstance(getApplicationContext()).isAutoconnect());
        pref.setOnPreferenceChangeListener(new AutoConnectPreferenceListener(this));
        root.addPreference(pref);
        setPreferenceScreen(root);
    }
}
