/*
 * Holds what a login attempt needs as a state machine payload. The server, login URL and session
 * key are fixed at construction. Credentials and a retry flag are set afterwards, and the
 * credentials stay null until setUserCreds is called.
 */
package za.sollaRex.OpenMobile.auth.gis.payloads;

import za.sollaRex.OpenMobile.statemachine.Payload;

public final class LoginPayload extends Payload {

	private final String loginUrl;
	private final String sessionKey;
	private final String originatingServer;
	/**
	 * Defaults to false, and AuthenticateState copies it into its RetryPolicy on every login
	 * attempt.
	 */
	private boolean authRetry;
	String username;
	String password;

	public LoginPayload(String aserver, String lurl, String key) {
		super();
		originatingServer = aserver;
		loginUrl = lurl;
		sessionKey = key;
	}

	public final boolean getAuthRetry() {
		return authRetry;
	}

	public final String getLoginURL() {
		return loginUrl;
	}

	public final String getOriginatingServer() {
		return originatingServer;
	}

	public final String getPassword() {
		return password;
	}

	public final String getUsername() {
		return username;
	}

	public final void setAuthRetry(boolean authRetry) {
		this.authRetry = authRetry;
	}

	public final void setUserCreds(String newUsername, String newPassword) {
		username = newUsername;
		password = newPassword;
	}
}
