package za.sollaRex.OpenMobile.auth.cg.events;

import za.sollaRex.OpenMobile.auth.cg.payload.CGPreLoginResults;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaPollEvt;
import za.sollaRex.OpenMobile.auth.gis.message.PreLoginMessage;

/**
 * This class extends the GIS poll event to handle pre-login tags specific to
 * a CG.
 */
public class CGCaptchaPollEvt extends CaptchaPollEvt {
	public CGCaptchaPollEvt(final PreLoginMessage message) {
		super("CGCaptchaPollEvt");
		payload = new CGPreLoginResults(message);
	}
}
