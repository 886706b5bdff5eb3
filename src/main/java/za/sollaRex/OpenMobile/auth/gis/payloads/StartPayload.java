/*
 * Carries the start data for a login flow as a payload. It is built from either a start URL or an
 * HTTP response, and each form also holds an amIOn response string.
 */
package za.sollaRex.OpenMobile.auth.gis.payloads;

import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.Payload;

public final class StartPayload extends Payload {

	private final String amIOnResponse;

	private String startUrl;

	private HttpResponse2 httpResponse;

	public StartPayload(String url, String amIOn) {
		super();
		startUrl = url;
		amIOnResponse = amIOn;
	}

	/**
	 * Leaves startUrl null, just as the URL constructor leaves httpResponse null, so readers must
	 * check which of the two was set.
	 */
	public StartPayload(HttpResponse2 response, String amIOn) {
		super();
		httpResponse = response;
		amIOnResponse = amIOn;
	}

	public final String getAmIOnresponse() {
		return amIOnResponse;
	}

	public final HttpResponse2 getHttpResonseData() {
		return httpResponse;
	}

	public final String getStartUrl() {
		return startUrl;
	}
}
