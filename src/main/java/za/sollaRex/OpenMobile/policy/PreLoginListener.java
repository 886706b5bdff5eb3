/*
 * Forwards each non-null pre-login event to the manager's roaming alerts, and nothing is done with
 * any result.
 */
package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMPreLoginEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class PreLoginListener extends EventReceiver {

    final PolicyManager manager;

    @Override
    public final void onEvent(OMEvent event) {
        // Narrows the generic event; a wrong event type raises ClassCastException.
        onEvent((OMPreLoginEvent) event);
    }

    public final void onEvent(OMPreLoginEvent event) {
        if(event != null) {
            manager.roamingAlerts.processPreloginEvent(event);
        }
    }
    private PreLoginListener(PolicyManager manager) { 
        this.manager = manager;
    }

    PreLoginListener(PolicyManager manager, byte b) {
        // The byte argument is ignored.
        this(manager);
    }
}
