package za.sollaRex.OpenMobile.policy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import za.sollaRex.OpenMobile.Ui.notification.KeySource;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Ui.notification.PreferenceKey;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ProfileSource;
import za.sollaRex.OpenMobile.config.RoamingAlertParser;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.NetworkStateEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;
import za.sollaRex.OpenMobile.events.OMPreConnectEvent;
import za.sollaRex.OpenMobile.events.OMPreLoginEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * RoamingAlertManager class. <BR>
 * Class for management of roaming alerts.
 */
public class RoamingAlertManager {

    private static final String TAG = RoamingAlertManager.class.getSimpleName();
    
    /**Variable to track the if roaming alert is enabled or disabled */
    boolean alertsEnabled = false;
    /**Map to hold roaming profile */
    Map profiles = null;
    /**Reference to the current active roaming profile */
    private AuthRoamingProfile activeProfile;
    /**Event listener for currently active roaming alert */
    private TypedListener roamingListener;

    /**
     * Creates a PreferenceKey out of profile given as a first argument.
     * 
     * @param profile auth roaming profile instance.
     * @param background wether pertains to background alert
     * @return a new instance of PreferenceKey
     */
    private static PreferenceKey notificationFor(AuthRoamingProfile profile, boolean background) {

        String suffix = profile.suffix;

        if (!background) {
            return new PreferenceKey(KeySource.Partner, suffix);
        }

        else {
            return new PreferenceKey(KeySource.Partner, suffix + "_BG");
        }
    }

    /**
     * Finds the roaming profile whose auth method the given one starts with.
     * 
     * @param authenticationMethod the authmethod string used in the search
     * @return AuthRoamingProfile instance
     */
    private AuthRoamingProfile findProfile(String authenticationMethod) {

        if (authenticationMethod != null && 
                authenticationMethod.length() > 0){ 
            final Iterator it = profiles.values().iterator();
            while (it.hasNext()) {
                final AuthRoamingProfile profile = (AuthRoamingProfile) it.next();
                if (authenticationMethod.startsWith(profile.authMethod)) {
                    return profile;
                }
            }
        }
        return null;
    }
    
    /**
     * Closes input stream with error encapsulation.
     * 
     * @param fis input stream for closing
     */
    private static void closeQuietly(FileInputStream fis) {

        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                OmLog.error(TAG, "IOException: ", e.getMessage());// $NON-NLS
            }
        }
    }

    /**
     * Method for loading roaming configuration file in an input file stream.<BR>
     * .
     * 
     * @param file configuration file in XML format
     * @return true if the configuration was successfully parsed
     */
    private boolean loadConfigFile(File file) {

        boolean retval = false;

        if (file.exists()) {
            try {
                RoamingAlertParser parser = new RoamingAlertParser(new RoamingConfigHandler(this));

                FileInputStream reader = null;

                try {
                    reader = new FileInputStream(file);
                    parser.readXML(reader);
                    retval = true;
                } catch (Exception e) {
                    throw e;
                } finally {
                    closeQuietly(reader);
                }
                
            } catch (Exception e) {
                OmLog.error(TAG, "Exception occured while loading file...");
                e.printStackTrace();
            }
        }

        return retval;
    }

    /**
     * shows roaming alert to user if roaming is detected.<BR>
     * shows appropriate alert depending on mode.
     * 
     * @param network network instance to show roaming alert for.
     * @param mode ConnectionMode for the operation to perform
     * @param proceedConnect callback to be called after dismissal of alert.
     * @return true if successfully shown
     */
    private boolean showRoamingAlert(WifiNetwork network, ConnectionMode mode,
            ProceedConnectCallback proceedConnect) {
        
        AuthRoamingProfile authRoamingProfile = findProfile(network.getAuthMethod());

        NotificationDismissHandler dismissHandler = new NotificationDismissHandler(this, proceedConnect, network, mode);

        // dismiss any previous alerts
        dismissAlerts();

        // show notification
        PreferenceKey preference = notificationFor(authRoamingProfile, false);

        boolean success = NotificationsManager.getInstance().postNotification(preference, dismissHandler);

        if (success) {
            // preference found
            // show background notification
            if (!App.isAppInForeground()) {
                PreferenceKey backgroundPreference = notificationFor(authRoamingProfile, true);
                NotificationsManager.getInstance().postNotification(backgroundPreference, null);
            }
            // remove existing settings listener first
            EventManager.getInstance().detachListener(roamingListener);
            // attach roaming settings listener
            roamingListener = new RoamingSettingsListener(this, NetworkStateEvent.class);
            EventManager.getInstance().attachListener(roamingListener);
            // keep track of shown roaming alert
            activeProfile = authRoamingProfile;
            network.setRoamingAlertShown(true);
        }

        return success;
    }

    /** Dismiss all active roaming alerts*/
    final void dismissAlerts() {

        if (activeProfile != null) {
            PreferenceKey backgroundPreference = notificationFor(activeProfile, true);
            NotificationsManager.getInstance().dismissNotification(backgroundPreference);
            PreferenceKey preference = notificationFor(activeProfile, false);
            NotificationsManager.getInstance().dismissNotification(preference);
            activeProfile = null;

            EventManager.getInstance().detachListener(roamingListener);
            roamingListener = null;
        }
    }

    /**
     * Loads roaming profiles and associated configuration information.<BR>
     * Checks standard locations (profile partner config, profile, bundle partner config).
     */
    final void loadConfig() {

        Config config = Config.getInstance(App.getContext());
        profiles = new HashMap();
        final String roamingFileName = "PartnerCMPolicy.xml"; //$NON-NLS-1$
        final ProfileSource[] folders = { ProfileSource.AppProfile_PartnerConfig,
                ProfileSource.AppProfile, ProfileSource.AppBundle_PartnerConfig };

        File roamingFile = config.findConfigFile(folders, roamingFileName);

        if (roamingFile != null) {
            loadConfigFile(roamingFile);
             OmLog.info(TAG, "Loading from path = " + roamingFile.getPath());//$ NON-NLS-1$
        } else {
            OmLog.info(TAG, "File not found fileName = " + roamingFileName); //$NON-NLS-1$
        }
    }

    /**
     * Method for checking wheter network is roaming network or not.
     * 
     * @param network WifiNetwork to be checked.
     * @return true if network is roaming
     */
    public boolean isRoaming(WifiNetwork network) {

        boolean retval = false;

        if (!network.isExclusive()) {

            AuthRoamingProfile profile = findProfile(network.getAuthMethod());

            if (profile != null) {
                ExcludedNetwork current = new ExcludedNetwork(this, network.ssid, network.bssid);
                final Iterator it = profile.excludedNetworks.iterator();

                retval = true;
                while (it.hasNext()) {

                    if (((ExcludedNetwork) it.next()).compareTo(current)) {
                        OmLog.info(TAG,"Network " + current.toString() + "is excluded from roaming alerts...");
                        retval = false;
                        break;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Method for processing events on Preconnect. calls callback depending on processing result.
     * 
     * @param preConnectEvent event to process
     * @param callback callback to call depending on user input.
     * @return true if classes using this call should call proceedConnect, false if a roaming alert was shown
     * */
    public boolean processPreconnectEvent(OMPreConnectEvent preConnectEvent, ProceedConnectCallback callback) {

        WifiNetwork network = preConnectEvent.getWifiNetwork();
        network.setRoamingAlertShown(false);

        if (isRoaming(network)) {
            boolean showSuccess = showRoamingAlert(network, preConnectEvent.getConnectionMode(), callback);

            if (showSuccess) {
                return false;
            }
        }

        return true;
    }

    /** processes prelogin event and shows roaming alert for roaming networks */
    public boolean processPreloginEvent(OMPreLoginEvent preloginEvent) {
        
        WifiNetwork network = preloginEvent.getWifiNetwork();
        if (isRoaming(network)) {
            showRoamingAlert(network, preloginEvent.getConnectionMode(), new LoginProceedHandler(this));
        }
        return false;
    }
}
