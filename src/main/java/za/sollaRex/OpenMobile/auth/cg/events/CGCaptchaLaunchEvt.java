package za.sollaRex.OpenMobile.auth.cg.events;

import za.sollaRex.OpenMobile.auth.cg.payload.CGPayload;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaLaunchEvt;
import za.sollaRex.OpenMobile.auth.gis.message.PreLoginMessage;

/**
 * This class extends the GIS launch event to handle pre-login tags specific to 
 * a CG.
 */
public class CGCaptchaLaunchEvt extends CaptchaLaunchEvt {
	public CGCaptchaLaunchEvt(final PreLoginMessage message) {
		super(message.getPreLoginUrl());
		payload = new CGPayload(message);
	}
}
