/*
 * Carries a captcha URL, fixed at construction, as a state machine payload that readers get
 * through getCaptchaURL.
 */
package za.sollaRex.OpenMobile.auth.gis.payloads;

import za.sollaRex.OpenMobile.statemachine.Payload;

public class CaptchaPayload extends Payload {

	private final String captchaUrl;

	public CaptchaPayload(String url) {
		super();
		captchaUrl = url;
	}

	public String getCaptchaURL() {
		return captchaUrl;
	}
}
