/*
 * Bridges authenticator events to the authenticating state that created this listener: each
 * received event is wrapped in an AuthNotificationTask and passed to that state's execute method.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
*
* Listens for {@link OMAuthenticatorEvent} events and executes them using the parent state process.
*/
final class AuthEventListener extends EventReceiver {

    final AuthenticatingState state;

    AuthEventListener(AuthenticatingState parentState) {
        state = parentState;
    }

    public final void onEvent(OMAuthenticatorEvent authEvent) {
        state.execute(new AuthNotificationTask(this, authEvent));
    }

    @Override
    public final void onEvent(OMEvent event) {
        // The cast relies on the state subscribing this listener only under
        // OMAuthenticatorEvent.class; any other event type delivered here would throw
        // ClassCastException.
        onEvent((OMAuthenticatorEvent) event);
    }
}
