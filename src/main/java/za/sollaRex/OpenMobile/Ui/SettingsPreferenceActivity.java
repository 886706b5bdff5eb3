/*
 * Builds the settings screen in code: a network category, a notifications toggle and an entry that
 * opens ManualNetworkLoginActivity. The toggle is a SwitchPreference on SDK 14 and above and a
 * CheckBoxPreference below. onResume casts it using the same check, so both checks must stay in
 * step. Both summaries are resource strings with the entity name substituted in. Changes to the
 * toggle go to SettingsNotificationListener. On every resume the toggle's checked state is
 * reloaded from the scan notification flag in UserPrefs.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.UserPrefs;

public class SettingsPreferenceActivity extends PreferenceActivity {
    private Preference notificationPreference;


    /**
     * The entity name is the only format argument, so the resource's format specifier receives it.
     * A resource with no specifier is returned unchanged, because String.format ignores extra
     * arguments.
     */
    private static String formatSummary(String stringResource, String entityName) {
        return String.format(stringResource, entityName);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory networkCategory = new PreferenceCategory(this);
        networkCategory.setTitle(R.string.settings_category_network);
        root.addPreference(networkCategory);

        Preference pref;

        // SwitchPreference only exists from API level 14, so older devices fall back to a
        // checkbox.
        if (App.getAndroidSdkVersion() >= 14) {
            pref = new SwitchPreference(this);
        } else {
            pref = new CheckBoxPreference(this);
        }

        // This key is used again below to look the preference up after the screen is attached.
        pref.setKey("notifications_preference");
        pref.setTitle(R.string.settings_network_notifications);

        Resources myResources = getResources();
        String inputString = myResources.getString(R.string.settings_network_notifications_summary);
        String entity = myResources.getString(R.string.entity_name);
        pref.setSummary(formatSummary(inputString, entity));
        root.addPreference(pref);

        // Because this nested screen carries an intent, clicking it launches that intent instead
        // of opening an empty subscreen.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        i.setPackage(getPackageName());
        // setClass makes the intent explicit, so it always resolves to this app's manual login
        // activity.
        i.setClass(this, ManualNetworkLoginActivity.class);
        screen.setIntent(i);
        screen.setTitle(R.string.settings_network_manual_login);

        Resources r = getResources();
        inputString = r.getString(R.string.settings_networks_manual_login_summary);
        screen.setSummary(formatSummary(inputString, r.getString(R.string.entity_name)));
        root.addPreference(screen);

        setPreferenceScreen(root);
        // The lookup only succeeds after setPreferenceScreen, and it returns the same object
        // created above.
        notificationPreference = (Preference) getPreferenceManager().findPreference("notifications_preference");
        notificationPreference.setOnPreferenceChangeListener(new SettingsNotificationListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored flag is read on every resume, so the toggle matches saved state each time the
        // screen returns to the front.
        boolean enabled = UserPrefs.getInstance(getApplicationContext())
                .getScanNotificationEnableState();

        if (App.getAndroidSdkVersion() >= 14) {
            ((SwitchPreference) notificationPreference).setChecked(enabled);
        } else {
            ((CheckBoxPreference) notificationPreference).setChecked(enabled);
        }

    }
}
