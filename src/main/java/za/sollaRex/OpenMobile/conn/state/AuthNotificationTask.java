/*
 * Runs one authenticator event against the state that owns its listener, dispatching the event's
 * notification to the state handler for its concrete type. The listener creates one task per event
 * and hands it to the state's execute method, so the handler calls happen wherever that method
 * runs the task.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.AuthNotification;
import za.sollaRex.OpenMobile.auth.fhis.FHISAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.CaptchaNotification;
import za.sollaRex.OpenMobile.auth.gis.DSAuthNotification;
import za.sollaRex.OpenMobile.auth.gis.GisAuthNotification;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;

final class AuthNotificationTask implements Runnable {

    final AuthEventListener listener;
    final OMAuthenticatorEvent event;

    AuthNotificationTask(AuthEventListener listener, OMAuthenticatorEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void run() {
        AuthNotification authNotification = event.getAuthNotification();
        AuthenticatingState state = listener.state;

        // A null notification is only logged; it then matches none of the instanceof checks below,
        // so no handler runs.
        if (authNotification == null) {
            OmLog.error(state.label, "error processing auth result");
        }

        // A notification of any type not checked here is ignored without a log.
        if (authNotification instanceof GisAuthNotification) {
            state.onGisAuthNotification((GisAuthNotification)authNotification);
        }
        else if (authNotification instanceof DSAuthNotification) {
            state.onDSAuthNotification((DSAuthNotification)authNotification);
        }
        else if (authNotification instanceof CaptchaNotification) {
            state.onCaptchaNotification((CaptchaNotification)authNotification);
        }
        else if (authNotification instanceof FHISAuthNotification) {
            state.onFHISAuthNotification((FHISAuthNotification)authNotification);
        }
    }
}
