/*
 * Carries a new RSSI reading, tagged with the owning network service and the name
 * WiFiRssiChangeEvent, for posting to that service.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.ThreadEvent;

final class RssiChangeEvent extends ThreadEvent {
	public RssiChangeEvent(NetworkService paramNetworkService, int paramInt) {
		super(paramNetworkService, "WiFiRssiChangeEvent");
		this.machine = paramNetworkService;
		this.rssi = paramInt;
	}

	public final int getRssi() {
		return this.rssi;
	}

	final NetworkService machine;
	private final int rssi;
}
