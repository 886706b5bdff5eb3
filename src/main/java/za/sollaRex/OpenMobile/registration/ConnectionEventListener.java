package za.sollaRex.OpenMobile.registration;

import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Receives connectivity events and forwards them to {@link CfcRegistrationManager}.
 */
final class ConnectionEventListener extends EventReceiver {
	
	final CfcRegistrationManager manager;
	
	ConnectionEventListener(CfcRegistrationManager manager) {
		super();
		this.manager = manager;
	}
	
	/**
	 * Connection status event from {@link EventCenter}. 
	 * @param event is a {@link OMConnectivityEvent}
	 */
	public void onEvent(OMConnectivityEvent event) {
		if (event != null) {
			manager.onConnectionEvent(event);
		}
	}

	@Override
	public void onEvent(OMEvent event) {
		onEvent((OMConnectivityEvent)event);
	}
}
