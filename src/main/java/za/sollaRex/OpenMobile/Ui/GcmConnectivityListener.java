/*
 * Forwards connectivity events from the event system to its GcmActivity.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class GcmConnectivityListener extends EventReceiver {

	final GcmActivity activity;

	private GcmConnectivityListener(GcmActivity owner) {
		activity = owner;
	}

	/**
	 * The byte argument is ignored. It only selects this package-visible constructor over the
	 * private one.
	 */
	GcmConnectivityListener(GcmActivity owner, byte unused) {
		this(owner);
	}

	@Override
	public final void onEvent(OMEvent evt) {
		// Delivered events must be OMConnectivityEvent, otherwise the cast throws. A null passes
		// the cast and is then dropped by the overload below.
		onEvent((OMConnectivityEvent) evt);
	}

	public final void onEvent(OMConnectivityEvent evt) {
		if (evt != null) {
			activity.onConnectivityEvent(evt);
		}
	}
}
