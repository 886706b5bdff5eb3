/*
 * Event named "CaptchaSuccessEvt" by default; the second constructor lets callers or subclasses
 * choose another name.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class CaptchaSuccessEvt extends StateMachineEvent {

	public CaptchaSuccessEvt() {
		this("CaptchaSuccessEvt");

	}

	public CaptchaSuccessEvt(String eventName) {
		super(eventName);
	}
}
