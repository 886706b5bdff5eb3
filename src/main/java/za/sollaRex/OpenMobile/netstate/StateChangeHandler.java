/*
 * Converts each Wi-Fi state change event into a WiFiRadioStateEvent carrying the current radio
 * state as an int and posts it to the owning network service.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class StateChangeHandler extends EventReceiver {
	private StateChangeHandler(NetworkService paramNetworkService) {
		this.machine = paramNetworkService;
	}

	/**
	 * The byte argument is ignored; it only gives the package access to the private constructor.
	 */
	StateChangeHandler(NetworkService paramNetworkService, byte unused) {
		this(paramNetworkService);
	}

	@Override
	public final void onEvent(OMEvent event) {
		onEvent((OMWiFiStateChangeEvent) event);
	}

	public final void onEvent(OMWiFiStateChangeEvent paramOMWiFiStateChangeEvent) {
		WiFiRadioStateEvent localWiFiRadioStateEvent = new WiFiRadioStateEvent(
				this.machine, paramOMWiFiStateChangeEvent.getCurrentWiFiState());
		this.machine.postEvent(localWiFiRadioStateEvent);
	}

	final NetworkService machine;
}
