/*
 * Event that keeps a ConfigResponse and adds a PreAuthProbeResult given at construction. It also
 * holds Credentials, which start as null and can be attached later through setCredentials.
 */
package za.sollaRex.OpenMobile.conn.events2;

import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionMode;

public final class PreAuthProbeEvent extends AmIOnResultBase  {

	public PreAuthProbeEvent(ConfigResponse response, PreAuthProbeResult probeResult, ConnectionMode connectionmode, WifiNetwork wifinetwork)
	{
		super(response, connectionmode, wifinetwork);
		credentials = null;
		preAuthProbeResult = null;
		preAuthProbeResult = probeResult;
	}

	public final Credentials getCredentials()
	{
		return credentials;
	}

	public final PreAuthProbeResult getPreAuthProbeResult()
	{
		return preAuthProbeResult;
	}

	/**
	 * Credentials are the only field that can change after construction, and getCredentials
	 * returns null until this method has been called.
	 */
	public final void setCredentials(Credentials credentials2)
	{
		credentials = credentials2;
	}

	private Credentials credentials;
	private PreAuthProbeResult preAuthProbeResult;
}
