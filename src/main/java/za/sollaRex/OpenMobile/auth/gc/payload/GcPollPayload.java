package za.sollaRex.OpenMobile.auth.gc.payload;

import za.sollaRex.OpenMobile.statemachine.Payload;

public final class GcPollPayload extends Payload {
    protected final String pollUrl;

    public GcPollPayload(final String url) {
        this.pollUrl = url;
    }

    public final String getPollURL() {
        return this.pollUrl;
    }
}
