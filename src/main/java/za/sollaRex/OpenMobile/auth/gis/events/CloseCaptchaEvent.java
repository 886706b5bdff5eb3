/*
 * Event named "CloseCaptchaEvent" that carries a CaptchaState reference, stored in a final field
 * at construction and returned as is by getCaptchaState.
 */
package za.sollaRex.OpenMobile.auth.gis.events;

import za.sollaRex.OpenMobile.auth.gis.CaptchaState;
import za.sollaRex.OpenMobile.statemachine.StateMachineEvent;

public class CloseCaptchaEvent extends StateMachineEvent {
    private final CaptchaState captchaState;

    public CloseCaptchaEvent(final CaptchaState captchaState) {
        super("CloseCaptchaEvent");

        this.captchaState = captchaState;
    }

    public CaptchaState getCaptchaState() {
        return captchaState;
    }
}
