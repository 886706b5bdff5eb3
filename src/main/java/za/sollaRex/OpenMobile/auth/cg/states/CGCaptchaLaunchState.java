package za.sollaRex.OpenMobile.auth.cg.states;

import za.sollaRex.OpenMobile.auth.cg.events.CGCaptchaPollEvt;
import za.sollaRex.OpenMobile.auth.cg.payload.CGPayload;
import za.sollaRex.OpenMobile.auth.gis.message.PreLoginMessage;
import za.sollaRex.OpenMobile.auth.gis.states.NamedGisState;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * This class extends GIS captcha launch state to handle pre-login information returned from
 * a CG that's specific to CG.
 */
public final class CGCaptchaLaunchState extends NamedGisState {
	public CGCaptchaLaunchState(final StateMachine machine) {
		super("CGCaptchaLaunchState", machine);
	}
	
	protected final void initiateCaptchaPolling() {
		// Get the pre-login results URL from the message passed in from Lookup state
		final PreLoginMessage message = ((CGPayload) getPayload()).getCGMessage();
		final CGCaptchaPollEvt event = new CGCaptchaPollEvt(message);	
		
		// Set the accumulator to set the captcha information in diag that's specific
		// to a CG
		event.setAccumulator(accumulator);
		super.postEvent(event);
	}
	
	@Override
	public final void onEnter() {
		super.onEnter();
		
		initiateCaptchaPolling();
	}
}
