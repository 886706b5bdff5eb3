/*
 * Sends the registration JSON through HttpInterface and, once the request completes, tells
 * GcmRegistrar whether to keep listening for connectivity. A 200 stops the listener, and any other
 * status starts it, so the next ONLINE event retries registration.
 */
package za.sollaRex.OpenMobile.GCM;

import java.net.HttpURLConnection;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class GcmHttpRequester
		implements HttpCallback {
	HttpInterface httpClient;
	final GcmRegistrar registrar;

	public GcmHttpRequester(GcmRegistrar registrar, String str) {
		this.registrar = registrar;
		this.httpClient = null;
		this.httpClient = new HttpInterface(this, str);
	}

	public final HttpInterface getHttpClient() {
		return httpClient;
	}

	@Override
	public final void httpInterfaceCallback(RequestInfo requestinfo) {
		// The status is read from the client this object created; the callback argument is not
		// consulted.
		int statusCode = httpClient.getStatusCode();

		if (statusCode == HttpURLConnection.HTTP_OK) {
			registrar.unsubscribeConnectivity();
			OmLog.info("OM.PushNotification", "Successfully sent GCM registration id");
		} else {
			registrar.subscribeConnectivity();
			OmLog.error("OM.PushNotification", "Failed to send GCM registration id");
		}
	}

	public final void sendHttpRequest(String url, int i, String postData) {
		httpClient.sendHttpRequest(url, i, postData);

	}

}
