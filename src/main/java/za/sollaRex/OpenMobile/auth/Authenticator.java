/*
 * Declares the contract for pluggable authentication: implementations are set up and torn down,
 * given credentials and options, then log in with a caller-supplied response object and log off by
 * connection name.
 */
package za.sollaRex.OpenMobile.auth;

import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

/**
 * Interface for auth plugins.
 */
public interface Authenticator {
	public void initialize();
	public void uninitialize();
	public void setUserCreds(String userName, String password);
	public void login(AuthResponseBase response);
	public void logoff(String connectionName);
    public void setAccumulator(CompositeAccumulator accumulator);
    public void setAuthRetryEnabled(boolean authRetryEnabled);
}
