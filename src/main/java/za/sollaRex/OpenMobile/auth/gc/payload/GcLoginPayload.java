package za.sollaRex.OpenMobile.auth.gc.payload;

import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.payloads.PollPayload;

public final class GcLoginPayload extends PollPayload {
    public GisMessage gisInfo;

    public GcLoginPayload(final GisMessage info) {
        super(info.getLoginResultsURL());

        this.gisInfo = info;
    }
}
