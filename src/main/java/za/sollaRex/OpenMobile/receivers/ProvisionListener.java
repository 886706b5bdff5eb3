/*
 * Forwards provision events from the event center to one registered callback until it is
 * unregistered.
 */
package za.sollaRex.OpenMobile.receivers;

import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;

public final class ProvisionListener extends EventReceiver {
	private ProvisionCallback callback;

	@Override
	public final void onEvent(OMEvent event) {
		onEvent((OMProvisionEvent) event);
	}

	public final void onEvent(OMProvisionEvent event) {
		// Null events are dropped, and so is every event that arrives after unregister has cleared
		// the callback.
		if (event != null && callback != null) {
			callback.onProvisionCallback(event);
		}
	}

	public final void register(ProvisionCallback provisionCallback) {
		// A null callback is ignored and nothing is subscribed; a second register replaces the
		// earlier callback.
		if (provisionCallback != null) {
			callback = provisionCallback;
			EventCenter.getInstance().subscribe(OMProvisionEvent.class, this);
		}
	}

	public final void unregister() {
		// The callback is cleared before unsubscribing, so any event delivered in between is
		// dropped by the null check.
		callback = null;
		EventCenter.getInstance().unsubscribe(this);
	}
}
