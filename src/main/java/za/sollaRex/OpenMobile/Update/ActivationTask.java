/*
 * Completes client activation, either from a bundled profile or from activation data held by the
 * updater, and reports the result to analytics. When the data is not from a bundle, it first
 * copies the pending activation data into UserPrefs and clears it, so that data is applied once.
 * It then moves the activated state to 2 unless it is already there, sends an activation event
 * whose action and label describe the source and the time taken, and, outside update mode, sends
 * the profile custom dimensions. All state is reached through manager.updater, which the other
 * tasks in this package also use.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.analytics.PreferenceKey;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.sqm.RegistrationMode;

/**
 *
 * Task to perform activation related operations.
 *
 */
final class ActivationTask implements Runnable {
    final ProvisionHandler manager;
    /**
     * True for activation from a bundled profile rather than from updater.activationData. It
     * selects both the state transition and the analytics action.
     */
    private boolean fromBundle;

    ActivationTask(ProvisionHandler manager, boolean fromBundle) {
        this.manager = manager;
        this.fromBundle = fromBundle;
    }

    public final void run() {

        // Set credentials if new activation data is present
        if (!fromBundle && (null != this.manager.updater.activationData)) {
            UserPrefs preferences = UserPrefs.getInstance(this.manager.updater.context);
            String password = this.manager.updater.activationData.getPassword();
            String username = this.manager.updater.activationData.getUsername();
            String prefix = this.manager.updater.activationData.getPrefix();
            String domain = this.manager.updater.activationData.getDomain();
            String credType = this.manager.updater.activationData.getCredType();
            String activationEmail = this.manager.updater.activationData.getActivationEmail();

            // Set user credentials in the UserPrefs
            preferences.setCredentials(prefix, username, domain, true);
            // With a null password, setPassword is not called, but the prefix, username and domain
            // are still written above.
            if (password != null) {
                preferences.setPassword(password);
            }
            // Set dynamic credentials data so that the accounts get created
            // This is for CFC (case of AutoAssigned credentials)
            if (!StringUtils.isNullOrEmpty(credType) && (credType.equalsIgnoreCase("AutoAssigned"))) {
                preferences.setDynamicCredData(credType, activationEmail);
                ApplicationPrefs.getInstance(this.manager.updater.context).enableAccountSettings(false);
                Config.getInstance(this.manager.updater.context).createAutoAssignedAccounts();
                OmLog.i("OM.ProvisionManager", "Received AutoAssigned credentials, (CFC enabled " +
                        "client)");
            }
            // Reset the variable after set.
            this.manager.updater.activationData = null;
        }

        // set client activated if it is not activated yet
        if (this.manager.updater.appSettings.getAppActivatedState() != 2) {
            // Activated states used here are 0 (set by deactivation), 1 for a default bundle and 2
            // for full activation, and state 2 skips this block. Example: a default bundle at
            // state 0 moves to 1 and returns early, so no activation event or dimensions are sent.
            if (fromBundle) {
                if(this.manager.updater.appSettings.isDefaultBundle()){
                    this.manager.updater.appSettings.setActivatedState(1);
                    OmLog.i("OM.ProvisionManager", "activated default profile");
                    return;
                } else {
                    // A non-default bundle counts as full activation and starts an update right
                    // away through doUpdate.
                    this.manager.updater.appSettings.setActivatedState(2);
                    this.manager.updater.doUpdate();
                }
            } else { // update received with activation job
                    // Activation data that arrives with an update always sets state 2, whatever
                    // the bundle type.
                    this.manager.updater.appSettings.setActivatedState(2);
                    OmLog.i("OM.ProvisionManager", "activated successfully");
            }
        }

        // send activation event
        UserPrefs userPrefs = UserPrefs.getInstance(this.manager.updater.context);
        String eventLabel = "";
        String activatedProfileId = userPrefs.getProfileID();
        // The action is "bundle" for bundle activations. Otherwise it is "regular" when the Config
        // profile ID equals the stored user profile ID and "finder" when they differ. A null
        // stored ID gives "finder", while a null Config ID would throw on equals.
        String eventAction = fromBundle ? "bundle"
                : Config.getInstance(this.manager.updater.context).getProfileID().equals(activatedProfileId)
                        ? "regular" : "finder";
        if (fromBundle) {
            eventLabel = "0min";
        } else {
            // bucket the time elapsed since launch
            long elapsed = System.currentTimeMillis() - userPrefs.getLaunchTime();
            // The label buckets milliseconds since the stored launch time, and each upper bound is
            // inclusive: 300000 is 5 minutes, 600000 is 10, 1800000 is 30, 3600000 is an hour,
            // 86400000 is a day and 604800000 is a week. Example: 400000 ms gives "10min". A
            // negative elapsed value also falls into "5min".
            if (elapsed <= 300000L) {
                eventLabel = "5min";
            } else if (elapsed > 300000L && elapsed <= 600000L) {
                eventLabel = "10min";
            } else if (elapsed > 600000L && elapsed <= 1800000L) {
                eventLabel = "30min";
            } else if (elapsed > 1800000L && elapsed <= 3600000L) {
                eventLabel = "1hr";
            } else if (elapsed > 3600000L && elapsed <= 86400000L) {
                eventLabel = "1day";
            } else if (elapsed > 86400000L && elapsed <= 604800000L) {
                eventLabel = "1week";
            } else if (elapsed > 604800000L) {
                eventLabel = "1week+";
            }
        }
        // This event is sent on every path except the default-bundle early return.
        ClientTracker.sendEvent("activation", eventAction, eventLabel, 1L);

        // send profile custom dimensions
        if(!this.manager.updater.updateMode){
            UserPrefs prefs = UserPrefs.getInstance(
                            manager.updater.context);
            String profileId = prefs.getProfileID();

            String eventLabelFinderProfile;

            // No custom dimensions are sent when the stored profile ID is null.
            if (profileId != null) {
                // Matching IDs give an empty finder label. A mismatch records the Config profile
                // ID as the finder profile and sets activationSource to Generic.
                if (Config.getInstance(this.manager.updater.context).getProfileID().equals(profileId)) {
                    eventLabelFinderProfile = "";
                } else {
                    eventLabelFinderProfile = Config.getInstance(manager.updater.context).getProfileID();
                    this.manager.updater.activationSource = RegistrationMode.Generic;
                }
                ClientTracker.sendCustomDimension(PreferenceKey.USER_PROFILE_ID.index(), profileId);
                ClientTracker.sendCustomDimension(PreferenceKey.PROFILE_FINDER.index(), eventLabelFinderProfile);
            }

        }
    }

}
