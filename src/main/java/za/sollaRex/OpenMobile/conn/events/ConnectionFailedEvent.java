/*
 * Reports a failed connection to the state machine under the single name "ConnectionFailedEvent".
 * Which constructor is called decides the payload type.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.events2.AssociationFailureEvent;
import za.sollaRex.OpenMobile.conn.events2.LoginResultEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionError;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ProviderType;

public class ConnectionFailedEvent extends ConnectivityEvent {
	
	/**
	 * Login-stage failure: the numeric error code and provider go into a LoginResultEvent, the
	 * same payload type LoginSuccessEvent builds.
	 */
	public ConnectionFailedEvent(int errorCode, ProviderType provider, 
			ConnectionMode connectionMode, WifiNetwork currentNetwork) {
		super("ConnectionFailedEvent");
		payload = new LoginResultEvent(errorCode, provider, connectionMode, currentNetwork);
	}

	/**
	 * Association-stage failure: a ConnectionError goes into an AssociationFailureEvent, so the
	 * payload type, not the event name, tells the two failure cases apart.
	 */
	public ConnectionFailedEvent(ConnectionError error,
			ConnectionMode connectionMode, WifiNetwork currentNetwork) {
		super("ConnectionFailedEvent");
		payload = new AssociationFailureEvent(error, connectionMode, currentNetwork);
	}

}
