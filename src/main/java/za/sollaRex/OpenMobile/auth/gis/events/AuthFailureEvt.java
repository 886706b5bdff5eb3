/*
 * State machine event named "AuthFailureEvt" that carries one integer error code, read back
 * through getErrorCode.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class AuthFailureEvt extends StateMachineEvent {

	private int errorCode = 0;

	public AuthFailureEvt(int errorCode) {
		super("AuthFailureEvt");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
