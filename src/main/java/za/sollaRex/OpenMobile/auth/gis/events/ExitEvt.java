/*
 * Event with the fixed name "ExitEvt" and no extra data.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class ExitEvt extends StateMachineEvent {

	public ExitEvt() {
		super("ExitEvt");
	}
}
