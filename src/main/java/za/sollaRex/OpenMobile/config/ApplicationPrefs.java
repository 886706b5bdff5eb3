package za.sollaRex.OpenMobile.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.evtavia.rtn.RTNJniHelper;
import com.evtavia.rtn.RTNMessageHeader;
import com.evtavia.rtn.RtnKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.Util.HexCodec;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.SharedKeyCrypto;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * @class ApplicationPrefs
 * Stores application configuration for access from any component.
 */
public final class ApplicationPrefs {
    Context      context;
    private static ApplicationPrefs instance;
    private boolean wifiOnly;
    private boolean simulateWifiOnly;
    private boolean simulateEclair;
    private boolean preFroyo; // device is running pre-Froyo OS

    private boolean clientActivated;
    private boolean configUpdated;
    private int     appDataVersion;
    private int     activatedState;
    private static DialerDispatcher messageHandler = null;
    /**
     * Shared by all instances and changed by both parseDialerId and requestDialerId.
     */
    static DialerState state                       = DialerState.INIT;

    /**
     * Initializes environment driven preferences that should be accessed via
     * the singleton after calling only
     * {@link ApplicationPrefs#getInstance(Context)} once.
     */
    private ApplicationPrefs(final Context context) {
        this.context = context;

        // A device with no network type, no device id and no phone type is treated as Wi-Fi only.
        final TelephonyManager tm =
                (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        int phoneType = tm.getPhoneType();
        String deviceId = tm.getDeviceId();
        
        OmLog.info("OM.ApplicationPrefs", 
        		String.format("networkType=%d phoneType=%d deviceId=%s",networkType,phoneType,deviceId));
        
        // All three signals must be absent. Any network type, device id or phone type marks the
        // device as not Wi-Fi only.
        wifiOnly =
            ((networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                        && StringUtils.isNullOrEmpty(deviceId) && (phoneType == TelephonyManager.PHONE_TYPE_NONE));
        
        // Froyo is API level 8, so preFroyo is true only for API levels 1 to 7.
        if (Build.VERSION.SDK_INT < 8) {
            preFroyo = true;
        } else {
            preFroyo = false;
        }
    }

    /**
     * @param index
     *            a SIM index
     * @return the key identifying a shared preference for a warning
     */
    private static String warnedKey(final int index) {
        // For example, index 2 gives "UsageCapWarned2". Each SIM index has its own flag, which
        // defaults to false.
        return String.format("UsageCapWarned%d", index);
    }

    /**
     * Swaps the first and the sixth byte of the given array in place.
     *
     * @param encodedKey
     *            the bytes to modify
     * @return the same array
     */
    private static byte[] swapBytes(byte[] encodedKey) {
        byte t = encodedKey[5];
        encodedKey[5] = encodedKey[0];
        encodedKey[0] = t;
        return encodedKey;
    }

    /**
     * Extracts the dialer id following "dialer_id=" from the response and
     * updates the request state.
     *
     * @param str
     *            the response data
     * @return the dialer id, or null if none was found
     */
    static String parseDialerId(String str) {
        // Locks on the class object because state is a static field shared by all callers.
        synchronized (ApplicationPrefs.class) {
            if (!StringUtils.isNullOrEmpty(str)) {
                final String dialerIdToken = "dialer_id=";
                final int len = dialerIdToken.length();
                final int idx = str.indexOf(dialerIdToken);

                // Only the first "dialer_id=" counts, and everything after it up to the end is
                // taken. Only '\n' is removed. For example, "a=1\ndialer_id=12345\n" gives
                // "12345".
                if (idx >= 0) {
                    str =
                            str.substring(idx + len, str.length());
                    str = str.replaceAll("\n", "");
                    state = DialerState.RECEIVED_CLIENT_ID;
                } else {
                    str = null;
                    state = DialerState.INIT;
                }
            } else {
                OmLog.info("OM.ApplicationPrefs",
                        "empty response data while parsing dialer id");
                str = null;
                state = DialerState.INIT;
            }
        }
        return str;
    }

    /**
     * Gets the shared dialer dispatcher, creating it on first use.
     *
     * @return the {@link DialerDispatcher}
     */
    static DialerDispatcher getHandler(final Context ctx) {
        // The dispatcher is created once from the first context passed, and later contexts are
        // ignored.
        if (messageHandler == null) {
            messageHandler = new DialerDispatcher(ctx);
        }

        return messageHandler;
    }

    /**
     * Stores the given dialer id in the default preferences.
     *
     * @param ctx
     *            the context to get the preferences from
     * @param dialerId
     *            the dialer id to store
     */
    static void storeDialerId(final Context ctx, final String dialerId) {
        final SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        // Stored verbatim. Storing "00000" makes isDefaultClientId report the id as missing.
        editor.putString("dialerId", dialerId);
        // commit writes synchronously on the calling thread, and its result is not checked.
        editor.commit();
    }

    /**
     * Requests the dialer id from the server unless a request is running or
     * an id has already been received.
     */
    final synchronized void requestDialerId() {
        // The guard lets only one request run at a time. Once an id has been received, no further
        // request is sent.
        if (state != DialerState.RETRIEVING_CLIENT_ID
                && state != DialerState.RECEIVED_CLIENT_ID) {
            // The state is set before the URL check. An empty URL therefore leaves it at
            // RETRIEVING_CLIENT_ID, and later calls only log until something else changes the
            // state.
            state = DialerState.RETRIEVING_CLIENT_ID;
            final String dialerIdUrl =
                    Config.getInstance(context).getDialerIdUrl();
            if (!StringUtils.isNullOrEmpty(dialerIdUrl)) {
                final DialerIdRequest request =
                        new DialerIdRequest(this, StoragePaths.appName);
                request.getHttpClient().setContentType(
                        "application/x-www-form-urlencoded");
                request.sendHttpRequest(dialerIdUrl, 1,
                        String.format("profileid=%s",
                                Config.getInstance(context).getProfileID()));
            } else {
                OmLog.error("OM.ApplicationPrefs", "invalid dialer id URL");
            }
        } else {
            OmLog.info("OM.ApplicationPrefs", "state: " + state.toString());
        }
    }

    /**
     * Gets the string corresponding to given client activated state
     *
     * @param state
     *            the activated state
     * @return the String for the state
     */
    public static String getAppActivatedStateString(final int state) {
        final String[] states =
                { "NOT_ACTIVATED", "ACTIVATED_DEFAULT", "ACTIVATED_COMPLETE" };
        // Indexes 0 to 2 map to names. Any other value, including negatives, gives "?".
        return ((state >= 0) && (state  < states.length)) ? states[state] : "?";
    }
    

    /**
     * Gets the singleton, creating it and loading the stored flags on first use.
     *
     * @param context
     *            the context to read the preferences from
     * @return the singleton
     */
    public static ApplicationPrefs getInstance(final Context context) {
        // The first context passed is kept for the life of the process, and later contexts are
        // ignored. The stored flags are read only here, so later changes reach the fields only
        // through this class's setters.
        if (instance == null) {
            instance = new ApplicationPrefs(context);
            instance.simulateEclair =
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("SimulateEclair", false);
            instance.simulateWifiOnly =
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("SimulateWifiOnly", false);
            instance.clientActivated =
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("client_activated", false);
            instance.configUpdated =
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("config_updated", false);
            instance.appDataVersion =
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getInt("app_data_version", 0);
            instance.activatedState =
                   PreferenceManager.getDefaultSharedPreferences(context)
                         .getInt("activated_state", 0);
        }
        return instance;
    }

    /**
     * Stores given network in the exclusives preference.
     *
     * @param network
     *            the network to put in the exclusives
     */
    public final void appendExclusiveNetwork(final String network) {
    	OmLog.logUi("OM.ApplicationPrefs", "appendExclusiveNetwork("+ network +")");
        SharedPreferences sPrefs = context.getSharedPreferences("exclusivesPref", Context.MODE_PRIVATE);
        String exclusiveListString = sPrefs.getString("exclusiveNetworks", "[]");
        JSONArray jsA;
        try {
            jsA = new JSONArray(exclusiveListString);
            for(int i=0; i<jsA.length(); i++) {
                // The duplicate check ignores case, so the list keeps the spelling that was added
                // first. If the stored JSON cannot be parsed, nothing is written.
                if(jsA.getString(i).equalsIgnoreCase(network))
                    return;
            }
            jsA.put(network);
            SharedPreferences.Editor ed = sPrefs.edit();
            ed.putString("exclusiveNetworks", jsA.toString());
            OmLog.logUi("OM.ApplicationPrefs", "exclusivelist: " + jsA.toString());
            ed.commit();
        } catch (JSONException e) {
            OmLog.error("OM.ApplicationPrefs", "appendExclusiveNetwork exception to parse");
        }
    }

    /**
     * clean up the exclusive list
     */
    public final void cleanExclusiveNetwork() {
    	OmLog.logUi("OM.ApplicationPrefs", "cleanExclusiveNetwork()");
        SharedPreferences sPrefs = context.getSharedPreferences("exclusivesPref", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = sPrefs.edit();
        // Writes an empty JSON array rather than removing the key. Readers default to "[]", so
        // both read the same.
        ed.putString("exclusiveNetworks", "[]");
        ed.commit();
    }
    
    /**
     * Clear all preferences.
     */
    public final void clearPrefs() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // Clears only the default preferences. The "exclusivesPref" file and the fields loaded by
        // getInstance keep their values. The GUID is cleared too, so the next getGuid call creates
        // a new one.
        editor.clear();
        editor.commit();
    }

    /**
     * Delete any stored network only in the exclusives preference.
     *
     * <p>If the network is not in the list, it will do nothing.
     *
     * @param network
     *            the network to remove from the exclusives
     */
    public final void deleteExclusiveNetworks(final String network) {
    	OmLog.logUi("OM.ApplicationPrefs", "deleteExclusiveNetworks("+ network +")");
        List exclusiveList = new ArrayList();
        final SharedPreferences sPrefs = context.getSharedPreferences("exclusivesPref", Context.MODE_PRIVATE);
        final String exclusiveListString = sPrefs.getString("exclusiveNetworks", "[]");
        final JSONArray jsA;
        
        String element = null;
        boolean found = false;
        try {
            jsA = new JSONArray(exclusiveListString);
            for(int i=0; i<jsA.length(); i++) {
                exclusiveList.add(jsA.getString(i));
            }
            // Finds the first stored entry that matches ignoring case. The list then removes that
            // exact stored string, so deleting "home" removes a stored "Home".
            for(int i=0; i<jsA.length(); i++) {
                element = jsA.getString(i);
                if(element.equalsIgnoreCase(network)) {
                    found = true;
                    break;
                }
            }
            // No match means no write, so the stored string stays byte for byte as it was.
            if(!found) {
                return;
            }
            exclusiveList.remove(element);
            SharedPreferences.Editor ed = sPrefs.edit();
            ed.putString("exclusiveNetworks", new JSONArray(exclusiveList).toString());
            OmLog.logUi("OM.ApplicationPrefs", "exclusivelist: " + exclusiveList.toString());
            ed.commit();
        } catch (JSONException e) {
            OmLog.error("OM.ApplicationPrefs", "deleteExclusiveNetworks exception to parse");
        }
    }

    /**
     * Enables the Account Settings menu option.
     *
     * @param enabled <code>true</code> to enable Account Settings
     */
    public final void enableAccountSettings(final boolean enabled) {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_account_settings", enabled);
        editor.commit();
    }

    /**
     * Find if a network present in the exclusives preference.
     *
     * @param network
     *            the network to check for being in the exclusives
     * @return true if the network was present, false otherwise
     */
    public final boolean foundInExclusivesPref(final String network) {
        final SharedPreferences sPrefs = context.getSharedPreferences("exclusivesPref", Context.MODE_PRIVATE);
        final String exclusiveListString = sPrefs.getString("exclusiveNetworks", "[]");
        final JSONArray jsA;
        try {
            jsA = new JSONArray(exclusiveListString);
            for(int i=0; i<jsA.length(); i++) {
                if(jsA.getString(i).equalsIgnoreCase(network))
                    return true;
            }
        } catch (JSONException e) {
            OmLog.error("OM.ApplicationPrefs", "foundInExclusivesPref exception to parse");
        }
        return false;
    }
    
    /**
     * Gets the activated state of the client
     *
     * @return the activated state of the client
     */
    public final int getAppActivatedState() {
        return activatedState;
    }

    /**
     * Gets the app data version loaded at startup.
     *
     * @return the stored app data version or 0 if none was stored
     */
    @Deprecated
    public final int getAppDataVersionCode() {
        return appDataVersion;
    }
    
    /**
     * @return the last time the CFC Registration Status was checked
     */
    public final long getCfcRegCheckTs() {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(
            "cfc_regcheck_ts", 0L);
    }

    /**
     * @return client base version
     */
    public final int getClientBaseVersion() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "client_base_version", 0);
    }

    /**
     * @return ClientId
     */
    public final String getClientID() {
        String clientId =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("dialerId", "00000");

        int clientState = getAppActivatedState();

        // Activated state 2 with the placeholder id starts a refresh but still returns "00000".
        // State 1 returns the install GUID instead of any stored dialer id.
        if (isDefaultClientId() && (clientState == 2)) {
            getHandler(context);
            DialerDispatcher.requestRefresh();
        } else if (clientState == 1) {
            clientId = getGuid();
        }
        return clientId;
    }

    /**
     * retrieves the GUID from the shared preference store, it is created if it
     * does not exist.
     * @return GUID
     */
    public final String getGuid() {
        String guid = null;
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        guid = prefs.getString("GUID", null);
        // The GUID is created once and then reused until the preferences are cleared.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putString("GUID", guid);
            edit.commit();
            OmLog.info("OM.ApplicationPrefs", "InstallID= ", guid);
        }
        return guid;
    }

    /**
     * @return HSFGoogle API Key
     */
    public final String getHSFGoogleAPIKey() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "hsf_google_api_key", "");
    }

    /**
     * @return last client bundle extracted properly from Assets
     */
    public final String getLastBundleExtracted() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "last_bundle_extracted", "");
    }

    /**
     * @return last On net sent Calendar
     */
    public final String getLastOnNetSentCal() {
		return PreferenceManager.getDefaultSharedPreferences(context)
                               .getString("last_onnet_sent_cal", "new");
	}

    /**
     * @return last profile update time as a String
     */
    public final String getLastProfileUpdate() {
        String sLastProfileUpdateTime = "";
        // A stored value of 0 means "never" and gives an empty string. Otherwise the time is
        // formatted in GMT, for example 86400000 gives "01/02/1970 00:00:00".
        if (getLastUpdate() != 0) {
            final Date dLastProfileUpdateTime = new Date(getLastUpdate());
            final SimpleDateFormat sdf =
                    new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            dLastProfileUpdateTime.toGMTString();
            sLastProfileUpdateTime = sdf.format(dLastProfileUpdateTime);
        }
        return sLastProfileUpdateTime;
    }

    /**
     * @return last profile update time in milliseconds
     */
    public final long getLastUpdate() {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(
                "lastupdate", 0);
    }

    /**
     * @param isSuccess
     *            selects the counter to retrieve.
     * @return the counter.
     */
    public final int getOnNetCounter(final boolean isSuccess) {
        final String key =
                isSuccess ? "onnet_success_counter" : "onnet_failure_counter";
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                key, 0);
    }

    /**
     * @param isSuccess
     *            selects the list to retrieve.
     * @return the interface mac addrs.
     */
    public final String getOnNetMacAddrs(final boolean isSuccess) {
        final String key =
                isSuccess ? "onnet_success_mac_addrs"
                        : "onnet_failure_mac_addrs";
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                key, "");
    }
    
    /**
     * Returns the saved rtn key
     * @return the rtn key, or null if none is stored
     */
    public final RtnKey getRTNKey() {
        RtnKey rtnKey = null;
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final String secret = prefs.getString("rtn_key", null);
        String hash = prefs.getString("entropy_string", null);
        // Three outcomes. Secret and entropy both present means decrypt. Only the secret present
        // means it is used as plain Base64 key bytes. No secret means null, even when entropy is
        // stored.
        if (secret != null && hash != null) {
            final byte[] hashBytes = HexCodec.decode(hash);
            // Swaps the decoded entropy back into the order setRTNKey encrypted with. Dropping
            // this swap would give a different key and a failed or garbage decrypt.
            final SharedKeyCrypto sharedKeyCrypt =  new SharedKeyCrypto(swapBytes(hashBytes));
            // With a null secret key the method returns null even though an encrypted secret is
            // stored.
            if (sharedKeyCrypt.getSecretKey() != null) {
                final byte[] secretBytes = Base64.decode(secret, Base64.DEFAULT);
                final byte[] data = sharedKeyCrypt.decrypt(secretBytes);
                rtnKey = new RtnKey(data);
            }
        } else if (secret != null) {
            // there is a key but it was not encrypted
            final byte[] secretBytes = Base64.decode(secret, Base64.DEFAULT);
            rtnKey = new RtnKey(secretBytes);
        }

        return rtnKey;
    }
    
    /**
     * Returns the saved rtn key header
     * @return the header built from the stored meta and dialer counter
     */
    public final RTNMessageHeader getRTNKeyHeader() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // A header that was never saved is built from "" and 0.
        return RTNJniHelper.createRTNMessageHeader(prefs.getString("rtn_key_meta", ""), 
                                             prefs.getInt("rtn_key_dialercounter", 0), true);
    }
    

    /**
     * Gets the stored Android version code.
     *
     * @return the version code from the last run or 0 if there was no last run
     */
    public final int getStoredAppVersionCode() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "AppVersionCode", 0);
    }

    /**
     * Gets and increments the suffix for 802.1x.
     *
     * @return the incremented suffix.
     */
    public final long getSuffix() {
        final SharedPreferences.Editor edit =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The counter is incremented before it is stored and returned, so the first call gives 1.
        long suffix =
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "8021x_cert_suffix", 0);
        edit.putLong("8021x_cert_suffix", ++suffix);
        edit.commit();
        return suffix;
    }
    
    /**
     * @return ClientId
     */
    public final String getValidClientId() {
        final String clientId =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("dialerId", "00000");

        // Returns null rather than the "00000" placeholder that getClientID and isDefaultClientId
        // use.
        if (clientId.equals("00000")) {
            OmLog.info("OM.ApplicationPrefs", "client id not available");
            return null;
        }
        return clientId;
    }

    /**
     * Gets warning shown status for the SIM by index.
     *
     * @param index
     *            a SIM index
     * @return {@code true} if a warning has been shown, or {@code false} if it
     *         hasn't been shown
     */
    public final boolean getWarned(final int index) {
        final SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(warnedKey(index), false);
    }

    /**
     * Retrieves the Account Settings enabled state.
     *
     * @return {@code true} if Account Settings are enabled
     */
    public final boolean isAccountSettingsEnabled() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Account Settings count as enabled until a value is stored.
        return prefs.getBoolean("show_account_settings", true);
    }

    /**
     * @return isClientActivated
     */
    public final boolean isClientActivated() {
        return clientActivated;
    }

    /**
     * @return true if more than 24 hours since last maintenance ts
     */
    public final boolean isDbMaintenanceRequired() {
        final long lastMaintenanceTs =
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "last_db_maintenance_ts", 0l);
        // The first call only records the current time and returns false. Maintenance is reported
        // only after a full 24 hours, 86,400,000 ms, have passed since that time.
        if (lastMaintenanceTs == 0l) {
            setLastDbMaintenanceTs();
        }
        return lastMaintenanceTs > 0l
                && System.currentTimeMillis() - lastMaintenanceTs > 24 * 60 * 60 * 1000;
    }

    /**
     * @return whether a default bundle is embedded
     */
    public final boolean isDefaultBundle() {
        return context.getResources().getBoolean(R.bool.default_bundle);
    }

    /**
     * @return the result of checking that the clientId is not
     *         available
     */
    public final boolean isDefaultClientId() {
        final String clientId =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("dialerId", "00000");

        if (clientId.equals("00000")) {
            OmLog.info("OM.ApplicationPrefs", "client id not available");
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return {@code true} if this is the first time a user has run this
     *         version.
     */
    public final boolean isFirstLaunch() {
        final SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Returns true until setFirstLaunchDone runs, and again after clearPrefs.
        return !sharedPrefs.getBoolean("FirstLaunchDone", false);
    }

    /**
     * @return boolean
     */
    public final boolean isPreFroyo() {
        // Simulation can only add the pre-Froyo mode. It cannot hide a real pre-Froyo OS.
        return preFroyo || simulateEclair;
    }

    /**
     * @return whether the device is, or simulates, a Wi-Fi only device
     */
    public final boolean isWiFiOnly() {
        // Simulation can only force Wi-Fi only mode. It cannot override a detected Wi-Fi only
        // device.
        return wifiOnly || simulateWifiOnly;
    }

    /**
     * @param isSuccess
     *            selects the list to remove.
     */
    public final void removeOnNetMacAddrs(final boolean isSuccess) {
        final String key =
                isSuccess ? "onnet_success_mac_addrs"
                        : "onnet_failure_mac_addrs";
        final SharedPreferences.Editor edit =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removing the key makes getOnNetMacAddrs return "" for this list.
        edit.remove(key);
        edit.commit();
    }

    /**
     *  Retrieves the networks stored in the exclusives preference.
     *
     * @return List
     */
    public final List retriveExclusiveNetworks() {
    	OmLog.logUi("OM.ApplicationPrefs", "retriveExclusiveNetworks()");
        List exclusiveList = new ArrayList();
        String exclusiveListString = "[]";
        final SharedPreferences sPrefs = context.getSharedPreferences("exclusivesPref", Context.MODE_PRIVATE);
        exclusiveListString = sPrefs.getString("exclusiveNetworks", "[]");
        final JSONArray jsA;
        try {
            jsA = new JSONArray(exclusiveListString);
            for(int i=0; i<jsA.length(); i++) {
                exclusiveList.add(jsA.getString(i));
            }
        } catch (JSONException e) {
            OmLog.error("OM.ApplicationPrefs", "retriveExclusiveNetwork exception to parse");
        }
        OmLog.logUi("OM.ApplicationPrefs", "exclusivelist: " + exclusiveList.toString());
        return exclusiveList;
    }

    /**
     * @param timeStamp
     *            of the last check in millis since Jan 1 1970 GMT
     */
    public final void saveCfcRegCheckTS(final long timeStamp) {
        // Zero and negative times are ignored, and the previous value stays stored.
        if (timeStamp > 0) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("cfc_regcheck_ts", timeStamp);
            editor.commit();
        }
    }
    
    /**
     * Saves the rtn key header
     */
    public final void saveRTNKeyHeader(final RTNMessageHeader header) {
        // A null header is ignored, and the previous meta and counter stay stored.
        if (header != null) {       
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("rtn_key_meta", header.getMeta());
            editor.putInt("rtn_key_dialercounter", header.getDialserCounter());
            editor.commit();
        }
    }

    /**
     * Sets the activated state of the client
     */
    public final void setActivatedState(final int activatedState) {
        OmLog.info("OM.ApplicationPrefs",
                "setActivatedState=" +
                         getAppActivatedStateString(activatedState));
        // Any int is accepted. Values outside 0 to 2 are stored as given and only log as "?".
        this.activatedState = activatedState;

        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("activated_state", activatedState);
        editor.commit();
    }

    /**
     * Sets the client base version
     *
     * @param version
     *            the version to be set
     */
    public final void setClientBaseVersion(final int version) {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("client_base_version", version);
        editor.commit();
    }

    /**
     * Indicates first launch is done.
     */
    public final void setFirstLaunchDone() {
        final SharedPreferences defaultPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor firstLaunchDoneEditor = defaultPreferences.edit();
        firstLaunchDoneEditor.putBoolean("FirstLaunchDone", true);
        firstLaunchDoneEditor.commit();
    }

    /**
     * Sets the HSFGoogle API Key
     *
     * @param hsfGoogleAPIKey
     */
    public final void setHSFGoogleAPIKey(final String hsfGoogleAPIKey) {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("hsf_google_api_key", hsfGoogleAPIKey);
        editor.commit();
    }

    /**
     * Saves the sku bundle which was extracted from Assets
     */
    public final void setLastBundleExtracted(final String sku) {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_bundle_extracted", sku);
        editor.commit();
        OmLog.info("OM.ApplicationPrefs", "setLastBundleExtracted: " + sku);
    }

    /**
     * Stores the current time as the last db maintenance time.
     */
    public final void setLastDbMaintenanceTs() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("last_db_maintenance_ts", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Saves last on net sent calendar as String
     */
    public final void setLastOnNetSentCal(String newCal) {
    	final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_onnet_sent_cal", newCal);
        editor.commit();
	}

    /**
     * Stores the current time as the last update time.
     */
    public final void setLastUpdate() {
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastupdate", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * @param isSuccess
     *            selects the counter to set.
     * @param value
     *            the value to set the counter to.
     */
    public final void setOnNetCounter(final boolean isSuccess,
            final int value) {
        final String key =
                isSuccess ? "onnet_success_counter" : "onnet_failure_counter";
        final SharedPreferences.Editor edit =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * @param isSuccess
     *            selects the list to modify.
     * @param macAddrs
     *            the mac addrs to store.
     */
    public final void setOnNetMacAddrs(final boolean isSuccess,
            final String macAddrs) {
        final String key =
                isSuccess ? "onnet_success_mac_addrs"
                        : "onnet_failure_mac_addrs";
        final SharedPreferences.Editor edit =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, macAddrs);
        edit.commit();
    }

    /**
     * Saves the rtn key
     */
    public final void setRTNKey(final RtnKey key) {
        // A null key is ignored, and any stored key stays.
        if (key != null) {
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            String hash = prefs.getString("entropy_string", null);
            SharedKeyCrypto sharedKeyCrypt = null;
            // With no stored entropy, a new SharedKeyCrypto is built without a key argument.
            // entropy_string is written only below, once encryption has produced bytes.
            if (hash == null) {
                sharedKeyCrypt = new SharedKeyCrypto();
            } else {
                final byte[] hashBytes = HexCodec.decode(hash);
                sharedKeyCrypt = new SharedKeyCrypto(hashBytes);
            }

            byte[] secretBytes = null;
            if (sharedKeyCrypt.getSecretKey() != null) {
                secretBytes = sharedKeyCrypt.encrypt(key.getRTNKey());
            }

            final SharedPreferences.Editor editor = prefs.edit();
            if (secretBytes != null) {
                final String secret =
                        Base64.encodeToString(secretBytes, Base64.DEFAULT);
                // The key is swapped only after encrypt has run, so the ciphertext uses the key in
                // its original order. Only the stored hex copy is reordered, and getRTNKey swaps
                // it back before building its SharedKeyCrypto.
                editor.putString("entropy_string", HexCodec
                        .encode(swapBytes(sharedKeyCrypt.getSecretKey())));
                editor.putString("rtn_key", secret);
                editor.commit();
            } else {
                OmLog.error("OM.ApplicationPrefs",
                        "failed to generate encryption key");
                editor.putString("rtn_key",
                        Base64.encodeToString(key.getRTNKey(), Base64.DEFAULT));
                editor.commit();
            }

        }
    }

    /**
     * Sets warning shown status for the SIM by index.
     *
     * @param index
     *            a SIM index
     * @param value
     *            the warning value
     */
    public final void setWarned(final int index, final boolean value) {
        final SharedPreferences.Editor edit =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(warnedKey(index), value);
        edit.commit();
    }

    /**
     * Forces the simulated device state.
     *
     * @param simulateWifiOnly
     *            flag to simulate a Wi-Fi only device.
     * @param simulateEclair
     *            flag to simulate a pre-Froyo device.
     */
    public final void simulate(final boolean simulateWifiOnly,
            final boolean simulateEclair) {
        // The simulated flags are also persisted, so getInstance restores them in the next
        // process.
        this.simulateWifiOnly = simulateWifiOnly;
        this.simulateEclair = simulateEclair;
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SimulateWifiOnly", this.simulateWifiOnly);
        editor.putBoolean("SimulateEclair", this.simulateEclair);
        editor.commit();
    }

    /**
     * Stores the current Android version code.
     */
    public final void storeCurrentAppVersionCode() {
        final SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        // App.getContext must return an App instance, or this cast throws ClassCastException.
        final App app = (App) App.getContext();
        final int storeVersionCode = app.getVersionCode();

        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("AppVersionCode", storeVersionCode);
        editor.commit();
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("### " + getClass().getSimpleName() + "\n");
        // getGuid may create and persist a GUID, so building this string can write preferences.
        builder.append(String.format(
                "ActivatedState=%s Guid=%s DefaultBundle=%s\n",
                getAppActivatedStateString(getAppActivatedState()), getGuid(),
                isDefaultBundle()));

        return builder.toString();
    }
}
