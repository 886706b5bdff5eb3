package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.auth.gis.payload.LogoffPayload;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class LogoffEvt extends StateMachineEvent {

	public LogoffEvt(String target) {
		super("LogoffEvt");
		payload = new LogoffPayload(target);
	}
}
