/*
 * Base for connection states in which authenticators interact with the auth server: while the
 * state is active it holds a listener that forwards authenticator notifications to the four
 * abstract handlers that subclasses implement. Entering registers the listener after the parent's
 * entry work; exiting unregisters it and closes all authenticators before the parent's exit work,
 * so notifications stop reaching a state that has been left.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.fhis.FHISAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.CaptchaNotification;
import za.sollaRex.OpenMobile.auth.gis.DSAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.conn.AuthenticatorFactory;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
*
*  Represents a state during which authenticator components are interacting with the auth. server.
*/
abstract class AuthenticatingState extends ConnectionState {

    /**
     * Non-null exactly while subscribed; the register and unregister methods use it as the guard
     * that makes repeated calls no-ops.
     */
    protected AuthEventListener authListener;

    public AuthenticatingState(String label, StateMachine machine) {
        super(label, machine);
    }

    protected void closeAuthenticators() {
        AuthenticatorFactory.closeAuthenticators();
    }

    protected abstract void onCaptchaNotification(CaptchaNotification notification);

    protected abstract void onDSAuthNotification(DSAuthNotification notification);

    @Override
    public void onEnter() {
        super.onEnter();

        registerAuthenticatorEvents();
    }

    @Override
    public void onExit() {
        unregisterAuthenticatorEvents();
        // Closing after unsubscribing means events raised while the authenticators shut down are
        // not routed back into this state.
        closeAuthenticators();

        super.onExit();
    }

    protected abstract void onFHISAuthNotification(FHISAuthNotification notification);

    protected abstract void onGisAuthNotification(GisAuthNotification notification);

    protected final void registerAuthenticatorEvents() {
        if (authListener == null) {
            authListener = new AuthEventListener(this);
            EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, authListener);
            OmLog.info(label, "registered for authenticator events");
        }
    }

    protected final void unregisterAuthenticatorEvents() {
        if (authListener != null) {
            EventCenter.getInstance().unsubscribe(authListener);
            authListener = null;
            OmLog.info(label, "unregistered for authenticator events");
        }
    }
}
