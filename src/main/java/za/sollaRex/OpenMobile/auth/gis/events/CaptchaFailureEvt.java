/*
 * Event named "CaptchaFailureEvt" carrying an integer error code, set once in the constructor and
 * returned by getErrorCode.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class CaptchaFailureEvt extends StateMachineEvent {

	final int errorCode;

	public CaptchaFailureEvt(int errorCode) {
		super("CaptchaFailureEvt");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
