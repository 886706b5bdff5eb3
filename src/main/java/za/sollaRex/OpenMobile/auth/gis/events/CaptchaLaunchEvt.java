/*
 * Event named "CaptchaLaunchEvt" that wraps a captcha URL in a CaptchaPayload stored in the
 * inherited payload field.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.auth.gis.payloads.CaptchaPayload;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class CaptchaLaunchEvt extends StateMachineEvent {

	public CaptchaLaunchEvt(String sURL) {
		super("CaptchaLaunchEvt");
		payload = new CaptchaPayload(sURL);
	}

	/**
	 * Casts the payload that the constructor set to a CaptchaPayload in order to read the URL.
	 */
	public String getCaptchaURL() {
		return ((CaptchaPayload) payload).getCaptchaURL();
	}
}
