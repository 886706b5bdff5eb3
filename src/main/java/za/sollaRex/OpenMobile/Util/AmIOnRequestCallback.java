/*
 * Sends a reachability request through an HttpInterface and, when the response comes back, turns
 * it into a ConnectionState stored on the owning ConnectionTester and passed to its listener. A
 * set test-mode result replaces the real outcome; otherwise a 200 whose body holds the expected
 * marker text means connected, any other positive status means a walled garden, and no status
 * means disconnected.
 */
package za.sollaRex.OpenMobile.Util;

import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class AmIOnRequestCallback implements HttpCallback {
    final ConnectionTester owner;
	HttpInterface client;
	
	public AmIOnRequestCallback(ConnectionTester owner, String appName) {
        this.owner = owner;
        this.client = null;
		// Passing this makes the client report back through httpInterfaceCallback when the request
		// finishes.
		this.client = new HttpInterface(this, appName);			
	}

	@Override
	public final void httpInterfaceCallback(RequestInfo request) {
        if (owner.testModeResult != ConnectionState.UNKNOWN) {
			OmLog.warn("OM.TestAmIOn", "TESTMODE: override with "+owner.testModeResult);
			owner.lastResult = owner.testModeResult;
        }
        else if (client.getStatusCode() == 200) {
			String amIOnResponseString;
			
			if(owner.useAmIOnList)
					amIOnResponseString = owner.currentTarget.getResponse();
			else
				    amIOnResponseString = AppResources.getAmIOnResponse();

			if (client.getResponseData().contains(amIOnResponseString)) {
                owner.lastResult = ConnectionState.CONNECTED;
			}
			else {
                owner.lastResult = ConnectionState.WALLED_GARDEN;
			}
		}
		else if (client.getStatusCode() > 0) {
            owner.lastResult = ConnectionState.WALLED_GARDEN;
		}
		else {
            owner.lastResult = ConnectionState.DISCONNECTED;
		}

		// Send any results to any listeners
        if (owner.listener != null) {
            owner.listener.onTestAmIOnCallback(owner.lastResult, request.getRequestId());
		}

	}

	/**
	 * Use the HTTP Interface to make the "AmIOn" request
	 */
	public final void sendHttpRequest(String path, int reqType, String body, int requestId) {
		client.sendHttpRequest(path, reqType, body, requestId);
	}
}
