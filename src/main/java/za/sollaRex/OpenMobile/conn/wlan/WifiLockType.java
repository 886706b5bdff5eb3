/*
 * Names the two kinds of wifi lock: full-power and scan.
 */
package za.sollaRex.OpenMobile.conn.wlan;

public enum WifiLockType
{ 
   WIFI_FULLPOWER_LOCK,
   WIFI_SCAN_LOCK
}
