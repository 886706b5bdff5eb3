/*
 * Handles the reply to an activation confirm request. It owns an HttpInterface that reports back
 * to this object, and sends requests through it. When the reply arrives, it logs success for
 * status 200 and failure for any other status.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class ActivationConfirmCallback implements HttpCallback {

	final ActivationConfirmRecord activationManager;
	HttpInterface httpClient = null;

	public ActivationConfirmCallback(ActivationConfirmRecord activationManager, String name) {
		this.activationManager = activationManager;
		// The client is built with this object as its callback, so httpInterfaceCallback runs when
		// the reply to sendHttpRequest arrives.
		this.httpClient = new HttpInterface(this, name);
	}

	public final HttpInterface getHttpClient() {
		return this.httpClient;
	}

	public final void sendHttpRequest(String urlString, int httpRequestMethod, String data) {
		this.httpClient.sendHttpRequest(urlString, httpRequestMethod, data);
	}

	@Override
	public void httpInterfaceCallback(RequestInfo requestInfo) {
		// Only the status code is checked; a reply with any code other than 200 is logged as a
		// failure.
		if (httpClient.getStatusCode() == 200) {
			OmLog.info("OM.ActivationRecord", "Successfully sent the activation confirm record");
		} else {
			OmLog.error("OM.ActivationRecord", "Failed to send activation confirm record");
		}
	}
}
