/*
 * Receives a Wi-Fi exclusive-mode change event and copies its exclusive flag onto the matching
 * network in the owning service's network collection, logging the SSID and flag first.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMWiFiNetworkExclusiveChangeEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ExclusiveChangeHandler extends EventReceiver {
	private ExclusiveChangeHandler(NetworkService paramNetworkService) {
		this.machine = paramNetworkService;
	}

	/**
	 * The byte argument is ignored; this constructor only gives the package access to the private
	 * one.
	 */
	ExclusiveChangeHandler(NetworkService paramNetworkService, byte unused) {
		this(paramNetworkService);
	}

	@Override
	public final void onEvent(OMEvent event) {
		onEvent((OMWiFiNetworkExclusiveChangeEvent) event);
	}

	public final void onEvent(OMWiFiNetworkExclusiveChangeEvent exclInfo) {
		if (exclInfo != null) {
			String ssid = exclInfo.getSsid();
			boolean exclusiveOn = exclInfo.isExclusiveOn();
			OmLog.debug(machine.name,
					new Object[] { "exclusive ssid: ", ssid,
							", isExclusiveOn: ", Boolean.valueOf(exclusiveOn) });
			// SSID lookup ignores case; an SSID with no matching network is logged but otherwise
			// dropped.
			WifiNetwork net = machine.networkCollection
					.getNetworkCaseInsensitive(ssid);
			if (net != null) {
				net.setExclusive(exclusiveOn);
			}
		}
	}

	final NetworkService machine;
}
