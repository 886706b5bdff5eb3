package za.sollaRex.OpenMobile.auth.gc.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.gc.payload.GcPollPayload;
import za.sollaRex.OpenMobile.auth.gis.CaptchaState;
import za.sollaRex.OpenMobile.auth.gis.events.CloseCaptchaEvent;
import za.sollaRex.OpenMobile.auth.gis.states.AuthenticateState;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class GcAuthPollState extends AuthenticateState {
    public GcAuthPollState(final StateMachine st) {
        super("GCAuthPollState", st);
    }

    @Override
    public final void notifyAuthFailure(final int result) {
        super.postEvent(new CloseCaptchaEvent(CaptchaState.CloseCaptchaLoginFail));
        super.notifyAuthFailure(result);
    }

    /*
     * Handle the state entry event. Reset the state, then start polling the poll URL from the payload.
     * parameters: none
     * visibility: public
     */
    @Override
    public final void onEnter() {
        super.reset();
        startPolling();
    }

    @Override
    public final void onTimeout() {
        super.onTimeout();
        OmLog.e(label, "GIS athentication timeout occurred!");
        notifyAuthFailure(17102);
    }

    protected final void startPolling() {
        super.loginResultsPending = true; 	// we need results from authentication.

        final GcPollPayload payload = (GcPollPayload) getPayload();

        if (payload == null) {
            // Basic structure of state machine wrong.
            OmLog.e(label, "Failure, null payload during authentication polling.");
            notifyAuthFailure(17001);
        } else {
        	 super.pollUrl = payload.getPollURL();
        	 super.continuePolling(pollUrl);
        }
    }
}
