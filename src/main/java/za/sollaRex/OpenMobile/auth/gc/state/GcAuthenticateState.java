package za.sollaRex.OpenMobile.auth.gc.state;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.gc.events.GCCaptchaLaunchEvt;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.payloads.LoginPayload;
import za.sollaRex.OpenMobile.auth.gis.states.AuthenticateState;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * GC variant of the Authenticating state of the connection state machine.
 *
 * Details: {@link AuthenticateState}
 */
public final class GcAuthenticateState extends AuthenticateState {
    /**
     * Class constructor
     */
    public GcAuthenticateState(final StateMachine st) {
        super("GCAuthenticateState", st);
    }

    /**
     * Handle the state entry event. Configure local web cookies then call the superclass event handler.
     * parameters: none
     * visibility: public
     */
    @Override
    public final void onEnter() {
        this.setupCookie();
        super.onEnter();
    }

    /**
     * Handle GC specific GIS messages. otherwise pass on to super to log and go to next state
     *
     * @params GIS data object from redirect.
     * parameters: GisMessage
     *
     * visibility: protected
     */
    @Override
    public final void processGISInfo(final GisMessage gis) {
        final String logStr = "processGISInfo started with GIS Message: ";

        OmLog.logDiagInfoEx(label, logStr + gis.toString());

        final int msgType = gis.getMessageType();
        final int responseCode = gis.getResponseCode();

        switch (msgType) {
        case 120:
            switch (responseCode) {
            case 201: // Captcha
                try {
                    Thread.sleep(gis.getDelay() * 1000);
                } catch (InterruptedException e) {
                    OmLog.e(label, "processGISInfo, Sleep Interrupted");
                }

                super.addLeafAccumulator(new LeafAccumulator("GISMessage", gis.toString()));
                super.addLeafAccumulator(new LeafAccumulator("CaptchaURL", gis.getRedirectionURL()));

                final GCCaptchaLaunchEvt captcha = new GCCaptchaLaunchEvt(gis);

                captcha.setAccumulator(accumulator);

                super.postEvent(captcha);
                return;

            default:
                // fall through...
                break;
            }
            break;

        default:
            break;
        }

        super.processGISInfo(gis);
    }

    /**
     * set up cookie for this gateway
     *
     * parameters:
     * visibility: protected
     */
    protected final void setupCookie() {
        final LoginPayload state = (LoginPayload) getPayload();
        final String url = state.getLoginURL();

        CookieSyncManager.createInstance(App.getContext()).sync();

        final CookieManager cm = CookieManager.getInstance();

        cm.setAcceptCookie(true);
        cm.removeAllCookie();
        cm.setCookie(url, cm.getCookie(url));
    }
}
