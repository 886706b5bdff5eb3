package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.config.AlertListener;

/**
 * RoaminggConfigHandler class. <BR>
 * Class implements AlertListener interface to communicate with <BR>
 * RoamingAlertManager instance.
 */
final class RoamingConfigHandler implements AlertListener {

    /**RoamingAlertManager instance */
    final RoamingAlertManager manager;

    /**
     * Controlled constructor for managed roaming objects.<BR>
     * Class is controlled only from within manager.
     */
    RoamingConfigHandler(RoamingAlertManager manager) {

        this.manager = manager;
    }

    /** {@inheritDoc} */
    @Override
    public final void addAlert(String authMethod, String notificationSuffix) {

        AuthRoamingProfile roamingProfile = new AuthRoamingProfile(manager, authMethod, notificationSuffix);

        manager.profiles.put(authMethod, roamingProfile);
    }

    /** {@inheritDoc} */
    @Override
    public final void enableAlerts(boolean enabled) {

        manager.alertsEnabled = enabled;
    }

    /** {@inheritDoc} */
    @Override
    public final void exludeNetwork(String authentMethod, String ssid, String bssid) {

        AuthRoamingProfile authRoamingProfile = (AuthRoamingProfile) manager.profiles.get(authentMethod);

        if (authRoamingProfile != null) {
            ExcludedNetwork excludedNetwork = new ExcludedNetwork(manager, ssid, bssid);

            authRoamingProfile.excludedNetworks.add(excludedNetwork);
        }
    }
}
