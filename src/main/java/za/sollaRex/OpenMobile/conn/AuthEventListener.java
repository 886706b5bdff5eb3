/*
 * Forwards authenticator events to a ConnectionManager, passing on only notifications that are
 * GisAuthNotification instances. The generic onEvent(OMEvent) casts the event and calls the typed
 * overload, which unwraps the notification and hands it to the manager.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.auth.AuthNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class AuthEventListener extends EventReceiver {
    
    final ConnectionManager manager;
    
    AuthEventListener(ConnectionManager connectionManager)
    {
        this.manager = connectionManager;
    }

    AuthEventListener(ConnectionManager connectionManager, byte accessMarker)
    {
        this(connectionManager);
    }
    
    public final void onEvent(OMAuthenticatorEvent authEvent) {
        AuthNotification authNotification = authEvent.getAuthNotification();
        // Any other notification type is dropped, and so is null, because instanceof is false for
        // null.
        if (authNotification instanceof GisAuthNotification)
            this.manager.onAuthNotification(authNotification);
    }

    @Override
    public final void onEvent(OMEvent event) {
        // Only OMAuthenticatorEvent instances may arrive here, since the cast throws
        // ClassCastException for any other event.
        onEvent((OMAuthenticatorEvent)event);
    }    
}
