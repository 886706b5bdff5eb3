/*
 * Wraps the network list from each Wi-Fi scan result event in a ScanCompleteEvent and posts it to
 * the owning network service for processing there.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.List;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiScanResultEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ScanResultHandler extends EventReceiver {
	private ScanResultHandler(NetworkService paramNetworkService) {
		this.machine = paramNetworkService;
	}

	ScanResultHandler(NetworkService paramNetworkService, byte unused) {
		this(paramNetworkService);
	}

	@Override
	public final void onEvent(OMEvent event) {
		// Any other event type passed here throws ClassCastException.
		onEvent((OMWiFiScanResultEvent) event);
	}

	public final void onEvent(OMWiFiScanResultEvent paramOMWiFiScanResultEvent) {
		// The list is passed on as returned, with no null check or copy in this method.
		List localList = paramOMWiFiScanResultEvent.getNetworkScanList();
		ScanCompleteEvent localScanCompleteEvent = new ScanCompleteEvent(
				this.machine, localList);
		this.machine.postEvent(localScanCompleteEvent);
	}

	final NetworkService machine;
}
