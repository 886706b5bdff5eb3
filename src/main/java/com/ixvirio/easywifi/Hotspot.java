/*
 * Wraps a native hotspot library in a Java API for turning features on and off, managing accounts
 * and credentials, reporting location, and logging in to and out of hotspots. The static
 * initializer loads the library and records the result. The constructor does nothing unless the
 * library loaded. On the first construction only, it sets the device id from the Wi-Fi MAC
 * address, initializes the native side with two storage paths, and caches the feature settings in
 * public static fields. Most wrappers serialize their native call on the shared mSyncObj lock. The
 * login overloads set mLoginInProgress around the native login and derive mLoginComplete from the
 * returned status code.
 */
package com.ixvirio.easywifi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.cytaren.proguard.NonObfuscateable;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

/**
 * The EasyWiFi API. Use this to control and query EasyWiFi settings and
 * operations.
 */
public class Hotspot implements NonObfuscateable
{
    /**
     * Action and key strings for callers. Within this class only HOTSPOT_SERVER_DOMAIN is read: it
     * is the file name passed to getFileStreamPath in the constructor to build the second init
     * path.
     */
    public static final String HOTSPOT_DO_NOTHING = "ixvirio.hotspot.HOTSPOT_DO_NOTHING";
    public static final String HOTSPOT_DO_LOGOUT = "ixvirio.hotspot.HOTSPOT_DO_LOGOUT";
    public static final String HOTSPOT_DO_LOGIN = "ixvirio.hotspot.HOTSPOT_DO_LOGIN";
    public static final String HOTSPOT_LOGIN_COMPLETE = "ixvirio.hotspot.HOTSPOT_LOGIN_COMPLETE";
    public static final String HOTSPOT_LOGIN_NONE_REQUIRED = "ixvirio.hotspot.HOTSPOT_LOGIN_NONE_REQUIRED";
    public static final String HOTSPOT_LOGIN_SUCCESSFUL = "ixvirio.hotspot.HOTSPOT_LOGIN_SUCCESSFUL";
    public static final String HOTSPOT_UPDATE_UI = "ixvirio.hotspot.HOTSPOT_UPDATE_UI";
    public static final String HOTSPOT_SERVER_DOMAIN = "ixvirio";
    public static final String HOTSPOT_LOGIN_STATUS = "HOTSPOT_LOGIN_STATUS";

    /**
     * Static, so initialization happens once per process however many instances are built. It is
     * set before any init step runs, so a failed device-id step is not retried by a later
     * constructor.
     */
    private static boolean mInitialized = false;
    // Cached copies of the native settings, filled in by the constructor.
    public static boolean mEasywifiEnabled = false;
    /**
     * These defaults remain in effect until a constructor with a loaded library overwrites them.
     * For example, mAutoConnectEnabled stays true if the library failed to load.
     */
    public static boolean mAutoConnectEnabled = true;
    public static boolean mReportLocationEnabled = false;
    public static boolean mExtendedEnabled = false;
    public static boolean mCommunityMessageEnabled = false;
    /**
     * Set by each login overload from the native status and cleared by hotspotLogout. It is false
     * while a login is running, because every overload clears it before calling native.
     */
    public static boolean mLoginComplete = false;
    public static boolean mLoginInProgress = false; // flag used to indicate if a login is currently being attempted

    // account status codes
    public static final int DS_ACCOUNT_EXISTS = 0;
    /**
     * Values returned by hotspotAccountExists. Zero means the account exists.
     */
    public static final int DS_ACCOUNT_INVALID_PASSWORD = 204;
    public static final int DS_ACCOUNT_DOES_NOT_EXIST = 419;

    // login status codes

    // login succeeded
    public static final int DS_CONNECT_OK = 50;

    /**
     * The login methods treat 50, 51, 52, 53 and 54 as success when setting mLoginComplete. Any
     * other code, such as 100 or 255, leaves it false.
     */
    public static final int DS_CONNECT_OK_NOTICE = 51;

    public static final int DS_CONNECT_OK_NO_LOGIN = 52;

    public static final int DS_CONNECT_OK_NO_LOGIN_NOTICE = 53;

    public static final int DS_CONNECT_NOTICE = 54;

    // logout succeeded
    public static final int DS_LOGOUT_OK = 20;

    // login failed
    public static final int DS_CONNECT_LOGIN_FAILED = 100;

    // user name and password have not been entered
    public static final int DS_CONNECT_NO_CREDENTIALS = 102;

    // user name is missing
    public static final int DS_CONNECT_NEED_USERNAME = 103;

    // password is missing
    public static final int DS_CONNECT_NEED_PASSWORD = 104;

    // user name and password are missing
    public static final int DS_CONNECT_NEED_BOTH = 105;

    // Registration succeeded
    public static final int DS_CONNECT_REG_COMPLETE = 150;

    // Registration is pending
    public static final int DS_CONNECT_REG_PENDING = 151;

    // Registration failed
    public static final int DS_CONNECT_REG_ERROR = 152;

    // Registration status is unknown
    public static final int DS_CONNECT_REG_UNKNOWN = 153;

    // Registration is already pending
    public static final int DS_CONNECT_REG_PENDING_ALREADY_REG = 154;

    // connect to easywifi error
    public static final int DS_CONNECT_ERROR = 255;

    /**
     * Static natives can be called without an instance. The instance natives below are reached
     * through the synchronized wrappers further down.
     */
    public static native void nativeHotspotLog(String message);

    public static native String nativeUnsatisfiedLinkError();

    public native void nativeHotspotSetDeviceId(String id);

    public native void nativeHotspotInit(String propertyFile, String storageDir);

    public native boolean nativeHotspotCommunityMessageDisable();

    public native boolean nativeHotspotCommunityMessageEnable();

    public native boolean nativeHotspotCommunityMessageIsEnabled();

    public native boolean nativeHotspotReportLocationDisable();

    public native boolean nativeHotspotReportLocationEnable();

    public native boolean nativeHotspotReportLocationIsEnabled();

    /**
     * Raw native entry point. hotspotLocationUpdate forwards all seven values unchanged while
     * holding mSyncObj.
     */
    public native void nativeHotspotLocationUpdate(double latitude, double longitude, double altitude, float accuracy,
            String capabilities, String ssid, String bssid);

    public native boolean nativeHotspotExtendedNetworkDisable();

    public native boolean nativeHotspotExtendedNetworkEnable();

    public native boolean nativeHotspotExtendedNetworkIsEnabled();

    public native boolean nativeHotspotEasywifiNetworkDisable();

    public native boolean nativeHotspotEasywifiNetworkEnable();

    public native boolean nativeHotspotEasywifiNetworkIsEnabled();

    public native boolean nativeHotspotAutoConnectDisable();

    public native boolean nativeHotspotAutoConnectEnable();

    public native boolean nativeHotspotAutoConnectIsEnabled();

    public native String nativeHotspotUuid();

    public native int nativeHotspotAccountExists(String username, String password);

    public native boolean nativeHotspotAccountAddDevice();

    /**
     * Account creation takes booleans, while nativeHotspotAccountEdit below takes ints for its
     * flags.
     */
    public native boolean nativeHotspotAccountCreate(String username, String password, boolean autologin,
            boolean nagScreens, boolean useGps, boolean hybridLocation, boolean connectOpen, boolean connectSwiss);

    public native boolean nativeHotspotAccountEdit(int nagScreens, int useGps, int hybridLocation,
            int connectOpen, int connectSwiss, int useMobileNetwork);

    public native boolean nativeHotspotCredentialAdd(int id, String username, String password);

    public native boolean nativeHotspotCredentialEdit(int id, String username, String password);

    public native boolean nativeHotspotCredentialDelete(int id);

    public native int nativeHotspotLogin(String ssid, String bssid);

    public native int nativeHotspotLogout();

    public native int nativeHotspotGetGpsMinAccuracy();

    public native boolean nativeHotspotCanLogout();

    public native boolean nativeHotspotTestNetwork();

    public native String nativeHotspotGetSig();

    public native String nativeHotspotGetUserAgent();

    public native boolean nativeHotspotMapIsBroken();

    public native String nativeHotspotRegUrl();

    public native boolean nativeHotspotRegistrationIsComplete();

    public native String nativeHotspotHotspotMessage();

    public native String nativeHotspotVersion();

    public native String stringFromJNI();

    /**
     * Written only by the static initializer, so its value is fixed once the class has loaded.
     */
    private static boolean mLibraryLoaded = false;

    /**
     * Lets callers check whether the native library is present before constructing or calling into
     * it. Without the library, any native method throws UnsatisfiedLinkError.
     */
    public static boolean libraryLoaded()
    {
        return mLibraryLoaded;
    }

    /*
     * Lock guarding calls into the native library
     */
    public static Object mSyncObj = new Object();

    /**
     * Argument order matters: storage_location becomes the first init argument, and the
     * app-private file path becomes the second.
     */
    public Hotspot(Context context, String storage_location)
    {

        // The instance still gets created but is left uninitialized, and mInitialized stays false.
        // Because mLibraryLoaded never changes after class load, every later construction also
        // returns here.
        if (!libraryLoaded())
        {
            Log.e("OM.Hotspot", "aborting Hotspot constructor");
            return;
        }

        if (!mInitialized)
        {
            // Setting the flag first means a second thread or a later call skips the whole block,
            // even if something below fails.
            mInitialized = true;

            // Use the mac address of the WiFi chipset as the device id.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // If Wi-Fi is off, no device id is set and nothing is logged. Native init still runs.
            if (wifi.isWifiEnabled())
            {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                // Both the connection info and its MAC address can be null, so both are checked
                // before the id is forwarded.
                if (wifiInfo != null && null != wifiInfo.getMacAddress())
                {
                    hotspotSetDeviceId(wifiInfo.getMacAddress());
                }
                else
                {
                    HotspotLog.error("Hotspot", "Failed to set device ID");
                }
            }

            // getFileStreamPath only builds the File path inside the app's private files
            // directory. It does not create the file.
            nativeHotspotInit(storage_location, context.getFileStreamPath(Hotspot.HOTSPOT_SERVER_DOMAIN).toString());

            // initialize the local variables
            mEasywifiEnabled = hotspotEasywifiNetworkIsEnabled();
            // When the network feature is on, the native report-location query is skipped
            // entirely.
            if (mEasywifiEnabled)
            {
                mReportLocationEnabled = true; // easywifi forces reporting!
            }
            else
            {
                // otherwise query the native library
                mReportLocationEnabled = hotspotReportLocationIsEnabled();
            }
            // Each query goes through its synchronized wrapper, so the initial reads are
            // serialized with other native calls.
            mAutoConnectEnabled = hotspotAutoConnectIsEnabled();
            mExtendedEnabled = hotspotExtendedNetworkIsEnabled();
            mCommunityMessageEnabled = hotspotCommunityMessageIsEnabled();
        }
    }

    /**
     * Runs once, when the class loads and before any constructor. A missing library is caught
     * here, so class loading itself does not fail.
     */
    static
    {
        try
        {
            System.loadLibrary("ixvirio-jni");
            HotspotLog.info("Hotspot", "Ixvirio loaded successfully");
            // Set only after both loadLibrary and the log call return without throwing.
            mLibraryLoaded = true;
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e("OM.Hotspot", "Unable to load IxviRio library - DS hotspots will not be supported");
            mLibraryLoaded = false;
        }
    }

    public static boolean mShowMapDialog = false;

    // The following methods are used by OM to configure Ixvirio
    public void hotspotSetDeviceId(String device_Id)
    {
        // Every wrapper that locks uses this same static object, so at most one such native call
        // runs at a time across all instances.
        synchronized (mSyncObj)
        {
            HotspotLog.info("Hotspot", "Device id = " + device_Id);
            nativeHotspotSetDeviceId(device_Id);
        }
    }

    public boolean hotspotCommunityMessageDisable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotCommunityMessageDisable();
        }
    }

    public boolean hotspotCommunityMessageEnable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotCommunityMessageEnable();
        }
    }

    public boolean hotspotCommunityMessageIsEnabled()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotCommunityMessageIsEnabled();
        }
    }

    public boolean hotspotReportLocationDisable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotReportLocationDisable();
        }
    }

    public boolean hotspotReportLocationEnable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotReportLocationEnable();
        }
    }

    public boolean hotspotReportLocationIsEnabled()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotReportLocationIsEnabled();
        }
    }

    public void hotspotLocationUpdate(double latitude, double longitude, double altitude, float accuracy,
            String capabilities, String ssid, String bssid)
    {
        synchronized (mSyncObj)
        {
            nativeHotspotLocationUpdate(latitude, longitude, altitude, accuracy, capabilities, ssid, bssid);
        }
    }

    public boolean hotspotExtendedNetworkDisable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotExtendedNetworkDisable();
        }
    }

    public boolean hotspotExtendedNetworkEnable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotExtendedNetworkEnable();
        }
    }

    public boolean hotspotExtendedNetworkIsEnabled()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotExtendedNetworkIsEnabled();
        }
    }

    public boolean hotspotEasywifiNetworkDisable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotEasywifiNetworkDisable();
        }
    }

    public boolean hotspotEasywifiNetworkEnable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotEasywifiNetworkEnable();
        }
    }

    public boolean hotspotEasywifiNetworkIsEnabled()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotEasywifiNetworkIsEnabled();
        }
    }

    public boolean hotspotAutoConnectDisable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotAutoConnectDisable();
        }
    }

    public boolean hotspotAutoConnectEnable()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotAutoConnectEnable();
        }
    }

    public boolean hotspotAutoConnectIsEnabled()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotAutoConnectIsEnabled();
        }
    }

    public String hotspotUuid()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotUuid();
        }
    }

    public boolean hotspotAccountAddDevice()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotAccountAddDevice();
        }
    }

    public boolean hotspotAccountCreate(String username, String password, boolean autologin, boolean nagScreens,
            boolean useGps, boolean hybridLocation, boolean connectOpen, boolean connectSwiss)
    {
        synchronized (mSyncObj)
        {
            final boolean status = nativeHotspotAccountCreate(username, password, autologin, nagScreens, useGps,
                    hybridLocation, connectOpen, connectSwiss);
            // The result is logged before being returned, so the log shows the outcome whether it
            // succeeded or failed.
            HotspotLog.info("HotspotAPI", "nativeHotspotAccountCreate status = " + Boolean.toString(status));
            return status;
        }
    }

    public boolean hotspotAccountEdit(int nagScreens, int useGps, int hybridLocation, int connectOpen,
            int connectSwiss, int useMobileNetwork)
    {
        synchronized (mSyncObj)
        {
            // The six ints are passed positionally in the same order as the parameters. Swapping
            // two arguments would silently change a different setting.
            return nativeHotspotAccountEdit(nagScreens, useGps, hybridLocation, connectOpen, connectSwiss,
                    useMobileNetwork);
        }
    }

    public boolean hotspotCredentialAdd(int id, String username, String password)
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotCredentialAdd(id, username, password);
        }
    }

    public boolean hotspotCredentialEdit(int id, String username, String password)
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotCredentialEdit(id, username, password);
        }
    }

    public boolean hotspotCredentialDelete(int id)
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotCredentialDelete(id);
        }
    }

    /**
     * Removes every colon and keeps all other characters, so "00:1a:2b:3c:4d:5e" becomes
     * "001a2b3c4d5e". A null input returns an empty string, which lets the login overloads pass
     * the result on without a null check.
     */
    public static String stripBssid(String bssid)
    {
        String strippedBssid = "";
        if (bssid == null)
        {
            return strippedBssid;
        }
        for (int i = 0; i < bssid.length(); i++)
        {
            char tmp = bssid.charAt(i);
            if (tmp != ':')
            {
                strippedBssid += tmp;
            }
        }
        return strippedBssid;
    }

    /**
     * The caller supplies both values, and they are passed unchanged, with no colon stripping. The
     * flags are updated outside the lock, so mLoginInProgress is also true while the thread waits
     * for mSyncObj.
     */
    public int hotspotLogin(String ssid, String bssid)
    {
        mLoginComplete = false;
        mLoginInProgress = true;
        int status;
        synchronized (mSyncObj)
        {
            status = nativeHotspotLogin(ssid, bssid);
        }
        mLoginInProgress = false;
        // The result is true only for the five success codes 50 to 54. For example, a status of
        // 102 (no credentials) gives false.
        mLoginComplete = (status == DS_CONNECT_OK || status == DS_CONNECT_NOTICE || status == DS_CONNECT_OK_NOTICE
                || status == DS_CONNECT_OK_NO_LOGIN || status == DS_CONNECT_OK_NO_LOGIN_NOTICE) ? true : false;
        return status;
    }

    /**
     * Only the BSSID is read from the current connection; the SSID comes from the caller.
     */
    public int hotspotLogin(WifiManager wifi, String ssid)
    {
        WifiInfo info = wifi.getConnectionInfo();
        String bssid = "";
        if (info != null)
        {
            // getBSSID can return null when not associated. stripBssid then turns it into an empty
            // string, the same result as when the connection info is null.
            bssid = info.getBSSID();
        }
        else
        {
            Log.e("OM.Hotspot", "getConnectionInfo returned null");
        }
        bssid = stripBssid(bssid);

        HotspotLog.info("HotspotAPI", "Calling nativeHotspotLogin(" + ssid + ", " + bssid + ")");

        mLoginComplete = false;
        mLoginInProgress = true;
        int status;
        synchronized (mSyncObj)
        {
            status = nativeHotspotLogin(ssid, bssid);
        }
        mLoginInProgress = false;
        mLoginComplete = (status == DS_CONNECT_OK || status == DS_CONNECT_OK_NOTICE || status == DS_CONNECT_NOTICE
                || status == DS_CONNECT_OK_NO_LOGIN || status == DS_CONNECT_OK_NO_LOGIN_NOTICE) ? true : false;
        HotspotLog.info("HotspotAPI", "nativeHotspotLogin ret = " + status);
        return status;
    }

    /**
     * Reads both SSID and BSSID from the current connection. If the info or the SSID is null, it
     * returns DS_CONNECT_ERROR (255) early, and the login flags are left untouched.
     */
    public int hotspotLogin(WifiManager wifi)
    {
        WifiInfo info = wifi.getConnectionInfo();
        int status = DS_CONNECT_ERROR;
        if (info == null)
        {
            HotspotLog.error("HotspotAPI", "hotspotLogin: getConnectionInfo returned null");
            return status;
        }

        String bssid = info.getBSSID();
        String ssid = info.getSSID();
        // From API level 17 the platform may return the SSID wrapped in double quotes, so it is
        // passed through stripSsidQuotes before use.
        if (App.getAndroidSdkVersion() >= 17)
        {
            ssid = WifiNetwork.stripSsidQuotes(ssid);
        }
        bssid = stripBssid(bssid);

        // This check comes after the quote step, so a null SSID still leads to the 255 return here
        // rather than a native call.
        if (ssid == null)
        {
            HotspotLog.error("HotspotAPI", "hotspotLogin: getSSID() returned null");
            return status;
        }

        HotspotLog.info("HotspotAPI", "Calling nativeHotspotLogin(" + ssid + ", " + bssid + ")");

        mLoginComplete = false;
        mLoginInProgress = true;
        synchronized (mSyncObj)
        {
            status = nativeHotspotLogin(ssid, bssid);
        }
        mLoginInProgress = false;
        mLoginComplete = (status == DS_CONNECT_OK || status == DS_CONNECT_NOTICE || status == DS_CONNECT_OK_NOTICE
                || status == DS_CONNECT_OK_NO_LOGIN || status == DS_CONNECT_OK_NO_LOGIN_NOTICE) ? true : false;
        HotspotLog.info("HotspotAPI", "nativeHotspotLogin status = " + status);
        return status;
    }

    /**
     * mLoginComplete is cleared inside the lock and before the native call, so it ends up false
     * whatever status comes back. For example, it is false after both 20 (DS_LOGOUT_OK) and a
     * failure code.
     */
    public int hotspotLogout()
    {
        int status;
        synchronized (mSyncObj)
        {
            mLoginComplete = false;
            status = nativeHotspotLogout();
        }
        return status;
    }

    /**
     * Unlike most wrappers, this one and hotspotCanLogout and hotspotGetUserAgent call native
     * without taking mSyncObj.
     */
    public int hotspotGetGpsMinAccuracy()
    {
        return nativeHotspotGetGpsMinAccuracy();
    }

    public boolean hotspotCanLogout()
    {
        return nativeHotspotCanLogout();
    }

    public boolean hotspotTestNetwork()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotTestNetwork();
        }
    }

    public String hotspotGetSig()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotGetSig();
        }
    }

    public String hotspotGetUserAgent()
    {
        return nativeHotspotGetUserAgent();
    }

    public boolean hotspotMapIsBroken()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotMapIsBroken();
        }
    }

    public int hotspotAccountExists(String username, String password)
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotAccountExists(username, password);
        }
    }

    public String hotspotRegUrl()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotRegUrl();
        }
    }

    public boolean hotspotRegistrationIsComplete()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotRegistrationIsComplete();
        }
    }

    public String hotspotHotspotMessage()
    {
        synchronized (mSyncObj)
        {
            return nativeHotspotHotspotMessage();
        }
    }

    /**
     * Reads the versionName of the installed package named by the literal, not the native library
     * version. It returns null if the package manager is null, if the lookup throws (for example,
     * package not installed), or if versionName is null.
     */
    public String hotspotVersion(Context ctx)
    {
        String version = null;
        PackageManager pkm = ctx.getPackageManager();
        if (pkm != null)
        {
            PackageInfo pai;
            try
            {
                pai = pkm.getPackageInfo("com.ixvirio.easywifi", 0);
            }
            catch (Exception e)
            {
                // Any exception from the lookup is swallowed, and the method falls through to
                // return null.
                pai = null;
            }
            if (pai != null)
            {
                version = pai.versionName;
            }
        }
        return version;
    }
}
