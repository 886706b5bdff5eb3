/*
 * Receives the reply to a poll or redirect request sent by AuthenticateState.continuePolling and
 * hands 200 or 302 replies to processHttpResponse. After recording an error trace, it posts an
 * authentication failure with reason -2 for transport errors and negative codes, and with 17001
 * for other HTTP codes.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

final class ContinuePollingCallback extends ResponseHandler {

	final AuthenticateState  authenticateState;

	ContinuePollingCallback(AuthenticateState caller) {
		authenticateState = caller;
	}

	@Override
	public final void onError(HttpResponse2 response) {
		OmLog.error(authenticateState.label, String.format("Http error. Code = %d", response.getResponseCode()));
		// The trace detail is the message of the throwable attached to the error response.
		authenticateState.addErrorTrace(String.valueOf(response.getResponseCode()), response.getThrowable().getMessage());
		authenticateState.notifyAuthFailure(-2);
	}

	@Override
	public final void onSuccess(HttpResponse2 response) {

		int responseCode = response.getResponseCode();
		OmLog.info(authenticateState.label, "HTTP code returned(continue auth polling): ", responseCode);
		switch (responseCode) {

		case 200:
		case 302:
			authenticateState.processHttpResponse(response);
			break;
		default:
			OmLog.error(authenticateState.label, String.format("GIS failure: HTTP code = %d", responseCode));
			authenticateState.addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
			// For example, a 500 reply becomes 17001 and a code of -1 becomes -2.
			if(responseCode < 0)
				authenticateState.notifyAuthFailure(-2);
			else
				authenticateState.notifyAuthFailure(17001);
		}
	}
}
