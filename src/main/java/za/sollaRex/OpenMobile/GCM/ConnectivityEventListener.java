/*
 * Forwards connectivity events to GcmRegistrar, which re-registers when the state is ONLINE.
 */
package za.sollaRex.OpenMobile.GCM;

import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ConnectivityEventListener
		extends EventReceiver {
	final GcmRegistrar registrar;

	ConnectivityEventListener(GcmRegistrar registrar) {
		this.registrar = registrar;
	}

	public final void onEvent(OMConnectivityEvent event) {
		if (event != null) {
			registrar.onConnectivityChanged(event);
		}
	}

	@Override
	public final void onEvent(OMEvent pObject) {
		// A null event passes the cast and is then dropped by the check above; an event of another
		// type throws ClassCastException here.
		onEvent((OMConnectivityEvent) pObject);
	}
}
