/*
 * Connects the event system to AuthorizationManager: each received event is cast to
 * OMConnectivityEvent and, if it is not null, passed to onConnectionEvent.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Gets notified when the connectivity state changes
 */
final class ConnectivityEventListener extends EventReceiver {
	final AuthorizationManager manager;
	
	ConnectivityEventListener (AuthorizationManager manager) {
		this.manager = manager;
	}
	
	public final void onEvent (OMConnectivityEvent evt) {
		if (evt != null) {
			this.manager.onConnectionEvent(evt);
		}
	}

	@Override
	public final void onEvent (OMEvent evt) {
		// An OMEvent of any other subtype would make this cast throw ClassCastException.
		this.onEvent((OMConnectivityEvent) evt);
	}
}
