package za.sollaRex.OpenMobile.auth.gis;

import za.sollaRex.OpenMobile.auth.Authenticator;

public interface LogoffUrlAuthenticator extends Authenticator 
{
	/**
	 * Provide the URL to initiate connector logoff.
	 * 
	 * @return the logoff URL
	 */
	String getLogOffURL();
}
