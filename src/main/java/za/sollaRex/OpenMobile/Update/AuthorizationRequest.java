/*
 * Wraps one HttpInterface for a single authorization call and maps the HTTP status of its reply
 * onto AuthorizationManager. A 200 passes the response body to processAuthorizationResponse. A
 * 401, a 404 or any unlisted code resets the manager's tracking, while a 403 returns without
 * changing anything.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http.HttpCallback;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;

final class AuthorizationRequest implements HttpCallback {
	private static final String TAG = "OM.AuthorizationManager";
	final AuthorizationManager manager;
	HttpInterface httpClient;
	
	public AuthorizationRequest (AuthorizationManager manager, String appName) {
		this.manager = manager;
		this.httpClient = null;
		// The client is given this object as its callback, so the reply arrives in
		// httpInterfaceCallback.
		this.httpClient = new HttpInterface (this, appName);
	}
	
    public final HttpInterface getHttpClient () {
    	return this.httpClient;
    }
    
	@Override
	public final void httpInterfaceCallback(RequestInfo ri) {
		// Reading the status and the body under this request's lock keeps each callback's reads
		// together.
		synchronized (this) {
			final int statusCode = this.httpClient.getStatusCode ();
			switch (statusCode) {
				case 200:
					OmLog.info(TAG, "processing authorization resposne stream");
					this.manager.processAuthorizationResponse(this.httpClient.getResponseData());
					break;
					
				case 401:
					OmLog.info (TAG, "not authorized");
					this.manager.resetAuthorization();
					break;
				case 403:
					break;
				case 404:
					OmLog.info (TAG, "not found");
					this.manager.resetAuthorization();
					break;
				default:
					OmLog.error (TAG, "http error code " + statusCode);
					this.manager.resetAuthorization();
					break;
			}
		}
	}
    
    public final void sendHttpRequest (String url, int type, String xml) {
    	this.httpClient.sendHttpRequest(url, type, xml);
    }
}
