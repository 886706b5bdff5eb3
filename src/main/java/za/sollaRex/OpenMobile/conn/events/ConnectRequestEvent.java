/*
 * Packages a connect request for the state machine as an event named "ConnectRequestEvent",
 * carrying the mode, connection info and credentials inside a CredentialsEvent payload.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.conn.events2.CredentialsEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class ConnectRequestEvent extends ConnectivityEvent {
	
	public ConnectRequestEvent(ConnectionMode mode, ConnectionInfo info, Credentials creds) {
		super("ConnectRequestEvent");
		payload = new CredentialsEvent(mode, info, creds);
	}

}
