package za.sollaRex.OpenMobile.auth.cg.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.cg.events.CGCaptchaLaunchEvt;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.auth.gis.message.PreLoginMessage;
import za.sollaRex.OpenMobile.auth.gis.states.LookupState;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This class extends the GIS lookup state to handle CG responses.
 */
public final class CGLookupState extends LookupState {
	public CGLookupState(final StateMachine machine) {
		super("CGLookupState", machine);
	}

	/**
	 * This function is called to process messages exclusively coming from a CG after parsing pre-login tags
	 * @param message the pre-login message grabbed from the HTTP response
     */
	protected final void processCGMessage(final PreLoginMessage message) {
		// Reply back to state machine for further action
 		OmLog.info(label, String.format("Parsed info: %s", message.toString()));
 		super.addLeafAccumulator(new LeafAccumulator("GISMessage", message.toString()));
 		// Recorded before dispatch, so the diagnostics hold the captcha URL even when the lookup
 		// fails.
 		super.addLeafAccumulator(new LeafAccumulator("CaptchaURL", message.getPreLoginUrl()));
 		
 		// MessageType defines action taken by Client
 		final int messageType = message.getMessageType();
 		// responseStatus code is used by above MessageType to deduce the action required
 		final int responseStatus = message.getResponseCode();
 		switch (messageType) { 
 		case 200:
 			// Launch the captcha for a pending pre-login
 			if (responseStatus == 201) {
 				final CGCaptchaLaunchEvt event = new CGCaptchaLaunchEvt(message);
 				// The launch event carries this state's accumulator, so diagnostics continue into
 				// the captcha states.
 				event.setAccumulator(accumulator);
 				super.postEvent(event);
 			}
 			else {
 				OmLog.error(label, "encountered unhandled messageType= ", messageType, " and responseCode=", responseStatus);
 				notifyLookupFailure(20001);
 			}
 			break;

 		default:
 			OmLog.error(label, "encountered unhandled messageType= ", messageType, " and responseCode=", responseStatus);
 			notifyLookupFailure(20001);
 			break;
 		}
	}

	@Override
	public final void processHttpResponse(final HttpResponse2 response) {
		// Capture code response from the AP/GATEWAY
	    final String responseCode = response.getResponseBody();
	    OmLog.logDiagInfo(label, "AP/Gateway response: ", responseCode, "\n");
	    OmLog.info(label,String.format("AP/Gateway response: %s", responseCode));
	 
	    // Parse response from AP/GATEWAY
	    final GisUtil util = new GisUtil(label);
	    final PreLoginMessage message = util.getCGInfo(responseCode);
	    // Responses without CG tags fall back to the generic LookupState handling.
	    if (message != null) {
	    	processCGMessage(message);
	    }
	    else {
	    	super.processHttpResponse(response);
	    }
	}
}
