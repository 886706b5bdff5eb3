package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class GcmConnectivityListener extends EventReceiver<OMConnectivityEvent> {

	final GcmActivity activity;

	private GcmConnectivityListener(GcmActivity owner) {
		activity = owner;
	}

	GcmConnectivityListener(GcmActivity owner, byte unused) {
		this(owner);
	}

	@Override
	public final void onEvent(OMConnectivityEvent evt) {
		if (evt != null) {
			activity.onConnectivityEvent(evt);
		}
	}
}
