/*
 * Hands a pre-authentication probe outcome to the state machine as "PreAuthEvent", bundling the
 * config response, probe result, mode and network in a PreAuthProbeEvent payload.
 */
package za.sollaRex.OpenMobile.conn.events;

import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.events2.ConfigResponse;
import za.sollaRex.OpenMobile.conn.events2.PreAuthProbeEvent;
import za.sollaRex.OpenMobile.conn.events2.PreAuthProbeResult;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public class PreAuthEvent extends ConnectivityEvent {
	public PreAuthEvent(ConfigResponse response, PreAuthProbeResult probeResult,
			ConnectionMode connMode, WifiNetwork currentNetwork) {
		super("PreAuthEvent");
		payload = new PreAuthProbeEvent(response, probeResult, connMode, currentNetwork);
	}

	/**
	 * Credentials are not a constructor argument. This attaches them afterwards to the stored
	 * payload, reading the field directly rather than through getPayload.
	 */
	public void setCredentials(Credentials creds) {
		((PreAuthProbeEvent)payload).setCredentials(creds);
	}
	
}
