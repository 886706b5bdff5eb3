/*
 * Captcha launch event for the GC flow: it uses the GIS message's redirection URL as the captcha
 * URL and attaches a GC payload built from the same message.
 */
package za.sollaRex.OpenMobile.auth.gc.events;

import za.sollaRex.OpenMobile.auth.gc.payload.GcGisPayload;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaLaunchEvt;

public class GCCaptchaLaunchEvt extends CaptchaLaunchEvt
{
	public GCCaptchaLaunchEvt(GisMessage p_responese)
	{
		super(p_responese.getRedirectionURL());
		GcGisPayload payload = new GcGisPayload(p_responese);
		this.payload = payload;
	}
}
