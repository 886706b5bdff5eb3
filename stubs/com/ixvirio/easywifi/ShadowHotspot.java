/* Stand-in for the easywifi engine, the native library "ixvirio-jni" behind com.ixvirio.easywifi.Hotspot (the DS login,
 * auth/ixvirio/DSService): a Robolectric shadow whose methods take the place of the native ones the app calls. The
 * engine is one per process: it keeps the device id, the accounts created (user name, password) with the devices
 * added to them, and the credentials added; it answers the login from those credentials (none: NO_CREDENTIALS; one
 * whose account holds this device with that password: OK; else LOGIN_FAILED). The other native methods (the log and
 * the settings, which the app does not switch) answer Robolectric's defaults. In a shadowed class Robolectric makes
 * System.loadLibrary succeed. */
package com.ixvirio.easywifi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Hotspot.class)
public class ShadowHotspot {
    private static String deviceId;
    /** user name -> password */
    private static final Map<String, String> accounts = new HashMap<String, String>();
    /** the accounts this device was added to */
    private static final Set<String> devices = new HashSet<String>();
    /** credential id -> user name, password */
    private static final Map<Integer, String[]> credentials = new HashMap<Integer, String[]>();
    /** the account last created or found */
    private static String account;

    @Implementation
    protected void nativeHotspotSetDeviceId(String id) {
        deviceId = id;
    }

    @Implementation
    protected boolean nativeHotspotAccountCreate(String username, String password, boolean autologin, boolean nagScreens,
            boolean useGps, boolean hybridLocation, boolean connectOpen, boolean connectSwiss) {
        if (accounts.containsKey(username)) {
            return false;
        }
        accounts.put(username, password);
        account = username;
        return true;
    }

    @Implementation
    protected int nativeHotspotAccountExists(String username, String password) {
        if (!accounts.containsKey(username)) {
            return Hotspot.DS_ACCOUNT_DOES_NOT_EXIST;
        }
        if (!accounts.get(username).equals(password)) {
            return Hotspot.DS_ACCOUNT_INVALID_PASSWORD;
        }
        account = username;
        return Hotspot.DS_ACCOUNT_EXISTS;
    }

    @Implementation
    protected boolean nativeHotspotAccountAddDevice() {
        if (account == null || deviceId == null) {
            return false;
        }
        devices.add(account);
        return true;
    }

    @Implementation
    protected boolean nativeHotspotRegistrationIsComplete() {
        return account != null && devices.contains(account);
    }

    @Implementation
    protected boolean nativeHotspotCredentialAdd(int id, String username, String password) {
        credentials.put(id, new String[] { username, password });
        return true;
    }

    @Implementation
    protected int nativeHotspotLogin(String ssid, String bssid) {
        if (credentials.isEmpty()) {
            return Hotspot.DS_CONNECT_NO_CREDENTIALS;
        }
        for (String[] credential : credentials.values()) {
            if (devices.contains(credential[0]) && credential[1].equals(accounts.get(credential[0]))) {
                return Hotspot.DS_CONNECT_OK;
            }
        }
        return Hotspot.DS_CONNECT_LOGIN_FAILED;
    }
}
