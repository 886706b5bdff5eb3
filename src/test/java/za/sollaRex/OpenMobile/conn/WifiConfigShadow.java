package za.sollaRex.OpenMobile.conn;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Host fix: Android's updateNetwork changes only the fields the caller sets (the app sends a
 * network id and a priority), where Robolectric's replaces the stored configuration whole.
 */
@Implements(WifiManager.class)
public class WifiConfigShadow extends ShadowWifiManager {

	@Override
	@Implementation
	protected int updateNetwork(WifiConfiguration config) {
		for (WifiConfiguration stored : getConfiguredNetworks()) {
			if (stored.networkId == config.networkId && config.SSID == null) {
				WifiConfiguration merged = new WifiConfiguration(stored);
				merged.priority = config.priority;
				return super.updateNetwork(merged);
			}
		}
		return super.updateNetwork(config);
	}
}
