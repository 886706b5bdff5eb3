package com.evtavia.rtn;

import android.os.Build;

import za.sollaRex.OpenMobile.Util.App;

/**
 * One RTN message: the connection attempt it reports and the client that sends it.
 */
public final class ConnectionInfo {
    public final long timestamp = System.currentTimeMillis();
    public int requestType;
    public int connectionMgrState;
    public int timeout;
    public int dnsTimeout;
    public String sessionId = "";
    public String dialerId = "";
    public long counter;
    public long dialerCounter;
    public ConnectionState state;
    public ConnectionState failureStatus;
    public boolean connected;
    public String ssid = "";
    public String bssid = "";
    public String apMacAddress = "";
    public String clientMacAddress = "";
    public String clientIp = "";
    public String signalPercentage = "";
    public String location = "";
    public String locationSource = "";
    public String platform = "";
    public String hostNameSuffix = "";
    public String hostName = "";
    public String attemptInfo = "";
    public String attemptDetails = "";
    public String info15Values = "";
    public String info15Extra = "";
    public String clientInfo = "";
    public String osName = "Android";
    public String deviceId = App.getMacDeviceId();
    public String omVersion = App.getProductVersion(App.getContext());
    private String userName = "";
    private String password = "";

    public final String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setAuthData(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
