/*
 * Passes each non-null pre-connect event to the manager's roaming alerts with a new
 * ProceedConnectHandler bound to the manager. If that check returns true, the manager is told at
 * once to proceed with the event's Wi-Fi network and connection mode.
 */
package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMPreConnectEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class PreConnectListener extends EventReceiver {

    final PolicyManager manager;

    @Override
    public final void onEvent(OMEvent event) {
        // Narrows the generic event; a wrong event type raises ClassCastException.
        onEvent((OMPreConnectEvent) event);
    }

    public final void onEvent(OMPreConnectEvent event) {
        if(event != null) {
            boolean proceed = manager.roamingAlerts.processPreconnectEvent(event, new ProceedConnectHandler(manager));
            if(proceed) {               
                manager.notifyProceedConnect(event.getWifiNetwork(), event.getConnectionMode());
            }
        }
    }
    private PreConnectListener(PolicyManager manager) { 
        this.manager = manager;
    }

    PreConnectListener(PolicyManager manager, byte b) {
        // The byte argument is ignored.
        this(manager);
    }
}
