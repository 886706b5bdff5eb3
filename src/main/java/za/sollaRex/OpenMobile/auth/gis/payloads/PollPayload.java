/*
 * Carries a polling URL as a payload, which CaptchaPollingState reads on entry to send its first
 * poll.
 */
package za.sollaRex.OpenMobile.auth.gis.payloads;

import za.sollaRex.OpenMobile.statemachine.Payload;

public class PollPayload extends Payload {

	protected final String pollUrl;

	public PollPayload(String url) {
		super();
		pollUrl = url;
	}

	public String getPollURL() {
		return pollUrl;
	}
}
