/*
 * Turns each incoming Wi-Fi RSSI event into an RssiChangeEvent holding the reading and posts it to
 * the owning network service, which handles it from there.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiRssiEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class RssiChangeHandler extends EventReceiver {
	private RssiChangeHandler(NetworkService paramNetworkService) {
		this.machine = paramNetworkService;
	}

	RssiChangeHandler(NetworkService paramNetworkService, byte unused) {
		this(paramNetworkService);
	}

	@Override
	public final void onEvent(OMEvent event) {
		// Any other event type passed here throws ClassCastException.
		onEvent((OMWiFiRssiEvent) event);
	}

	public final void onEvent(OMWiFiRssiEvent paramOMWiFiRssiEvent) {
		RssiChangeEvent localRssiChangeEvent = new RssiChangeEvent(
				this.machine, paramOMWiFiRssiEvent.getRssi());
		this.machine.postEvent(localRssiChangeEvent);
	}

	final NetworkService machine;
}
