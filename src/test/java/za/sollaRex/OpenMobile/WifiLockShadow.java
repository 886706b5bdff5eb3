package za.sollaRex.OpenMobile;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Host fix: Robolectric makes a WifiLock without the binder its toString() locks on, so the app's
 * "Lock :" log line would throw where a device prints the lock.
 */
@Implements(WifiManager.WifiLock.class)
public class WifiLockShadow extends ShadowWifiManager.ShadowWifiLock {

	@Override
	@Implementation
	public String toString() {
		return "WifiLock{held=" + isHeld() + "}";
	}
}
