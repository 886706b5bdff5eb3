/*
 * Handles a change of the scan notification preference. It stores the new state; when the
 * preference is turned off it also clears any pending alert, shown notification and snooze. It
 * then sends the state to analytics as a custom dimension.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.preference.Preference;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.Util.ScanNotifier;

/**
 * Applies changes of the scan notification setting and reports the new state to analytics.
 */
final class SettingsNotificationListener implements Preference.OnPreferenceChangeListener {

  /** The activity. */
  final SettingsPreferenceActivity activity;

  /**
   * Instantiates a new settings notification listener.
   * 
   * @param activity
   *          the activity
   */
  SettingsNotificationListener( SettingsPreferenceActivity activity ) {
    this.activity = activity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference,
   * java.lang.Object)
   */
  public final boolean onPreferenceChange( Preference preference, Object newValue ) {
    // The preference must deliver a Boolean; a null or another type fails here on the cast or the
    // unboxing.
    boolean b = ( Boolean ) newValue;
    Context appContext = activity.getApplicationContext();
    UserPrefs prefs = UserPrefs.getInstance( appContext );

    prefs.setScanNotificationEnableState( b );

    if ( b ) {
      ClientTracker.sendCustomDimension( PreferenceKey.NOTIFICATION_STATE.index(), "notification_on" );
    } else {
      // Turning notifications off also tears down whatever is already scheduled or shown and
      // resets snooze, so nothing stays pending from the earlier on state.
      ScanNotifier.getInstance().cancelWakeupAlert();
      ScanNotifier.getInstance().removeNotification( appContext );
      prefs.setScanNotificationSnoozeState( false );
      ClientTracker.sendCustomDimension( PreferenceKey.NOTIFICATION_STATE.index(), "notification_off" );
    }

    // Returning true lets the preference keep the new value.
    return true;
  }
}
