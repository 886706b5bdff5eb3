/*
 * Captcha success event for the GC flow, carrying a poll payload built from the given poll URL.
 */
package za.sollaRex.OpenMobile.auth.gc.events;

import za.sollaRex.OpenMobile.auth.gc.payload.GcPollPayload;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaSuccessEvt;

public class GCCaptchaSuccessEvt extends CaptchaSuccessEvt
{
	public GCCaptchaSuccessEvt(String p_pollURL)
	{
		super("GCCaptchaSuccessEvt");
		GcPollPayload payload = new GcPollPayload(p_pollURL);
		this.payload = payload;
	}
}
