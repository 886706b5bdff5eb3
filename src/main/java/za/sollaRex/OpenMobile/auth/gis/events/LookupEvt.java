/*
 * Event named "LookupEvt" whose StartPayload holds the originating server plus either a target URL
 * or a captive-portal HTTP response.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.auth.gis.payloads.StartPayload;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class LookupEvt extends StateMachineEvent {

	public LookupEvt(String targetURL, String originatingServer) {
		super("LookupEvt");
		payload = new StartPayload(targetURL, originatingServer);
	}

	/**
	 * Uses the same event name as the URL constructor; only the payload source differs, built from
	 * an HttpResponse2 instead of a URL string.
	 */
	public LookupEvt(HttpResponse2 captivePortalRes, String originatingServer) {
		super("LookupEvt");

		payload = new StartPayload(captivePortalRes, originatingServer);
	}
}
