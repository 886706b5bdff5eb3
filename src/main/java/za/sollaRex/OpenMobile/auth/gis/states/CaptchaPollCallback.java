/*
 * Receives the reply to one captcha poll and passes it to the CaptchaPollingState that sent it.
 * HTTP 200 and 302 replies go to processHttpResponse. Other codes and transport errors record an
 * error trace and post a captcha failure.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

final class CaptchaPollCallback extends ResponseHandler {

	final CaptchaPollingState captchaState;
	final String              pollUrl;

	CaptchaPollCallback(CaptchaPollingState caller, String pollingUrl) {
		captchaState = caller;
		pollUrl = pollingUrl;
	}

	@Override
	public final void onError(HttpResponse2 response) {
		OmLog.error(captchaState.label, String.format("Captcha polling error: URL=%s HttpStatusCode=%d", pollUrl, response.getResponseCode()));
		// The trace detail is the message of the throwable attached to the error response.
		captchaState.addErrorTrace(String.valueOf(response.getResponseCode()), response.getThrowable().getMessage());
		captchaState.notifyCaptchaFailure(-2);
	}

	@Override
	public final void onSuccess(HttpResponse2 response) {

		int responseCode = response.getResponseCode();
		OmLog.info(captchaState.label, "HTTP code returned(captcha polling): ", responseCode);
		switch (responseCode) {

		case 200:
		case 302:
			captchaState.processHttpResponse(response);
			break;
		default:
			OmLog.error(captchaState.label, String.format("GIS failure: HTTP code = %d", responseCode));
			captchaState.addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
			// A negative code such as -1 is reported as -2, like a transport error, while any
			// other code, for example 404, becomes 17001.
			if(responseCode < 0)
				captchaState.notifyCaptchaFailure(-2);
			else
				captchaState.notifyCaptchaFailure(17001);
		}
	}
}
