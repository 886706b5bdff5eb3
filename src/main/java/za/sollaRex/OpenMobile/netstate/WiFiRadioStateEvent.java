/*
 * Carries the Wi-Fi radio state as an int, tagged with the owning network service and the name
 * WiFiRadioEvent, for posting to that service.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.ThreadEvent;

final class WiFiRadioStateEvent extends ThreadEvent {
	public WiFiRadioStateEvent(NetworkService paramNetworkService,
			int paramInt) {
		super(paramNetworkService, "WiFiRadioEvent");
		this.machine = paramNetworkService;
		this.radioState = paramInt;
	}

	public final int getRadioState() {
		return this.radioState;
	}

	final NetworkService machine;
	private final int radioState;
}
