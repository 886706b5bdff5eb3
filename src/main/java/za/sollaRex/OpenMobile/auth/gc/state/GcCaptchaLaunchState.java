package za.sollaRex.OpenMobile.auth.gc.state;

import za.sollaRex.OpenMobile.auth.gc.events.GCCaptchaPollEvt;
import za.sollaRex.OpenMobile.auth.gc.payload.GcGisPayload;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.states.NamedGisState;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class GcCaptchaLaunchState extends NamedGisState {
    public GcCaptchaLaunchState(final StateMachine stateMachine) {
        super("GCCaptchaLaunchState", stateMachine);
    }

    protected final void initiateCaptchaPolling() {
        final GcGisPayload payload = (GcGisPayload) getPayload();
        final GisMessage gisInfo = payload.getGisInfo();
        final GCCaptchaPollEvt captchaPollEvt = new GCCaptchaPollEvt(gisInfo);
        captchaPollEvt.setAccumulator(accumulator);

        super.postEvent(captchaPollEvt);
    }

    @Override
    public final void onEnter() {
        super.onEnter();

        initiateCaptchaPolling();
    }
}
