/*
 * Sends a GCM acknowledgment over HTTP and reacts to its outcome. The constructor hands this
 * object to a new HttpInterface as its callback, and sendHttpRequest forwards to that client. The
 * client later calls httpInterfaceCallback, which judges the result by the client's own status
 * code rather than the RequestInfo argument.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class GcmAckCallback implements HttpCallback {

	final GcmActivity activity;
	HttpInterface httpClient = null;

	public GcmAckCallback(GcmActivity owner, String serviceId) {
		activity = owner;
		httpClient = new HttpInterface(this, serviceId);
	}

	public final HttpInterface getHttpClient() {
		return httpClient;
	}

	@Override
	public final void httpInterfaceCallback(RequestInfo status) {
		// Only status 200 counts as success. That clears the stored transaction ids and
		// unsubscribes from connectivity events. Any other code keeps the ids and subscribes the
		// activity to connectivity events again.
		if (httpClient.getStatusCode() == 200){
			// Acknowledgment accepted: clear the stored transaction ids
			UserPrefs prefs = UserPrefs.getInstance(activity.getApplicationContext());
			prefs.clearGcmTransIdStore();

			// we have sent GCM Acknowledgment
			activity.unsubscribeConnectivity();
			OmLog.i("OM.GcmActivity", "Successfully sent GCM Acknowledgment");
		} else {
			// Resubscribe to connectivity events
			activity.subscribeConnectivity();
			OmLog.e("OM.GcmActivity", "Failed to send GCM Acknowledgment");
		}
	}

	public final void sendHttpRequest(String message, int requestType, String data) {
		httpClient.sendHttpRequest(message, requestType, data);
	}
}
