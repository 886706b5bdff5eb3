/*
 * Captcha poll event for the GC flow, named by a fixed string and carrying a login payload built
 * from the GIS response.
 */
package za.sollaRex.OpenMobile.auth.gc.events;

import za.sollaRex.OpenMobile.auth.gc.payload.GcLoginPayload;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.events.CaptchaPollEvt;

public class GCCaptchaPollEvt extends CaptchaPollEvt
{
	public GCCaptchaPollEvt(GisMessage p_response)
	{
		super("GCCaptchaPollEvt");
		GcLoginPayload payload = new GcLoginPayload(p_response);
		this.payload = payload;
	}
}
