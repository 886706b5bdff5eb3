/*
 * Event named "LogoffEvt" that wraps the target string in a LogoutPayload stored in the inherited
 * payload field.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.auth.gis.payloads.LogoutPayload;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class LogoffEvt extends StateMachineEvent {

	public LogoffEvt(String target) {
		super("LogoffEvt");
		payload = new LogoutPayload(target);
	}
}
