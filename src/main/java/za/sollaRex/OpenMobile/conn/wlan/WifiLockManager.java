/*
 * Wraps one WifiLock made from the link manager's WifiManager. acquire and release act only when
 * the lock's held state needs changing, then return the state that results. Both return false if
 * no lock was created.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.net.wifi.WifiManager;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class WifiLockManager {
    private WifiManager.WifiLock wifiLock;
    final WifiLinkManager manager;
    private final String tag = "OM.WifiLockManager";

    public WifiLockManager(WifiLinkManager wifiLinkManager, int i) {
        manager = wifiLinkManager;
        // i is passed to createWifiLock as the lock type, and the tag names the lock.
        wifiLock = manager.wifiManager.createWifiLock(i, tag);
    }

    public final boolean acquire() {
        boolean hasLock = false;
        if (wifiLock != null) {
        	OmLog.info(tag, "Lock :" + wifiLock.toString());
            if (!wifiLock.isHeld()) {
                OmLog.info(tag, "Acquiring lock");
                wifiLock.acquire();
            }
            // The result reads isHeld after the call, so it is also true when the lock was already
            // held.
            hasLock = wifiLock.isHeld();
        }
        OmLog.info(tag, "Lock Acquired? " + hasLock);
        return hasLock;
    }

    public final boolean release() {
        boolean released = false;
        if (wifiLock != null) {
        	OmLog.info(tag, "Lock :" + wifiLock.toString());
            if (wifiLock.isHeld()) {
                OmLog.info(tag, "Releasing lock");
                wifiLock.release();
            }
            // Like acquire, the result is read back from isHeld, so it is true when the lock was
            // not held to begin with.
            released = !wifiLock.isHeld();
        }
        OmLog.info(tag, "Lock Released? " + released);
        return released;
    }
}
