/*
 * Receives the reply to the credentials post from AuthenticateState.postUserdata. HTTP 200 and 302
 * replies go to processHttpResponse, which parses GIS tags or follows redirects. Every other code
 * and every transport error records an error trace and fails with 14403.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

final class PostUserDataCallback extends ResponseHandler {

	final AuthenticateState authenticateState;

	PostUserDataCallback(AuthenticateState caller) {
		authenticateState = caller;
	}

	@Override
	public final void onError(HttpResponse2 httpResponse2) {
		OmLog.error(authenticateState.label, String.format("Http error. Code = %d", httpResponse2.getResponseCode()));
		authenticateState.addErrorTrace(String.valueOf(httpResponse2.getResponseCode()), httpResponse2.getThrowable().getMessage());
		// Unlike the polling callbacks, this callback reports transport errors as 14403 rather
		// than -2.
		authenticateState.notifyAuthFailure(14403);
	}

	@Override
	public final void onSuccess(HttpResponse2 httpResponse2) {
		int responseCode = httpResponse2.getResponseCode();
		OmLog.info(authenticateState.label, "HTTP code returned(post user data): ", responseCode);
		switch (responseCode) {
		case 200:
		case 302:
			authenticateState.processHttpResponse(httpResponse2);
			break;

		// Negative codes are not treated separately here, so -1 also becomes 14403.
		default:
			OmLog.error(authenticateState.label, String.format("GIS failure: HTTP code = %d", responseCode));
			authenticateState.addErrorTrace(String.valueOf(httpResponse2.getResponseCode()), httpResponse2.getResponseBody());
			authenticateState.notifyAuthFailure(14403);
		}
	}
}
