package za.sollaRex.OpenMobile.conn.wlan;

/**
 * Holds the information of the current wifi connection, as reported by the OS.
 */
public final class WifiConnectionInfo
{
    /**
     * Construct the class from the fields of the OS connection info.
     * 
     * @param ssid
     * @param bssid
     * @param hiddenSsid
     * @param ipAddress
     * @param linkSpeed
     * @param macAddress
     * @param networkId
     * @param rssi
     */
    WifiConnectionInfo(String ssid, String bssid, boolean hiddenSsid, int ipAddress,
            int linkSpeed, String macAddress, int networkId, int rssi)
    {
        this.ssid = ssid;
        this.bssid = bssid;
        this.hiddenSsid = hiddenSsid;
        this.ipAddress = ipAddress;
        this.linkSpeed = linkSpeed;
        this.macAddress = macAddress;
        this.networkId = networkId;
        this.rssi = rssi;
    }

    final String ssid;
    final String bssid;
    final boolean hiddenSsid;
    /**
     * Ip address in integer format
     */
    final int ipAddress;
    final int linkSpeed;
    final String macAddress;
    final int networkId;
    final int rssi;

    /**
     * @return the ssid of the connected network
     */
    public final String getSSID()
    {
        return ssid;
    }

    /**
     * @return the mac address of the wifi interface
     */
    public final String getMacAddress()
    {
        return macAddress;
    }
}
