/*
 * Event with the fixed name "LogoffDoneEvt" and no extra data.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class LogoffDoneEvt extends StateMachineEvent {

	public LogoffDoneEvt() {
		super("LogoffDoneEvt");
	}
}
