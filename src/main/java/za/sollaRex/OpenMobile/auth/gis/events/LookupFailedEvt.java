/*
 * Event named "LookupFailedEvt" carrying an integer error code, fixed at construction and read
 * through getErrorCode.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class LookupFailedEvt extends StateMachineEvent {

	final int errorCode;

	public LookupFailedEvt(int errorCode) {
		super("LookupFailedEvt");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
