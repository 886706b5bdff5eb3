/*
 * Carries the logout URL, fixed at construction, as a state machine payload.
 */
package za.sollaRex.OpenMobile.auth.gis.payloads;

import za.sollaRex.OpenMobile.statemachine.Payload;

public final class LogoutPayload extends Payload {

	private final String logoutUrl;

	public LogoutPayload(String url) {
		super();
		logoutUrl = url;
	}

	public final String getLogoutUrl() {
		return logoutUrl;
	}
}
