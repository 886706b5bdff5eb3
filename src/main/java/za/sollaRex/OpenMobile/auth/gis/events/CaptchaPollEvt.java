/*
 * Event whose name is supplied by the caller rather than fixed.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class CaptchaPollEvt extends StateMachineEvent {

	public CaptchaPollEvt(String type) {
		super(type);
	}
}
