package za.sollaRex.OpenMobile.auth.gc.payload;

import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.payloads.CaptchaPayload;

public final class GcGisPayload extends CaptchaPayload {
    final GisMessage gisInfo;

    public GcGisPayload(final GisMessage info) {
        super(info.getRedirectionURL());
        this.gisInfo = info;
    }

    public final GisMessage getGisInfo() {
        return this.gisInfo;
    }
}
