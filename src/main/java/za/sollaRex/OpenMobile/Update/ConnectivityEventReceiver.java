/*
 * Feeds network connectivity events into the provisioning manager's state machine. ONLINE becomes
 * a true state change and DISCONNECTED a false one, and any other state leaves the machine as it
 * is. Each non-null event is still logged and followed by processState, so the manager
 * re-evaluates on every connectivity change.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectivityState;

final class ConnectivityEventReceiver extends EventReceiver {
    final ProvisionManager updater;
    private ConnectivityEventReceiver(ProvisionManager outer) {
        updater = outer;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    ConnectivityEventReceiver(ProvisionManager outer, byte unused) {
        this(outer);
    }

    /**
     * Any event that is not an OMConnectivityEvent raises ClassCastException here; null passes the
     * cast and is ignored by the overload.
     */
    public final void onEvent(OMEvent e) {
        onEvent((OMConnectivityEvent)e);
    }

    public final void onEvent(OMConnectivityEvent event) {
        if (event != null) {
            ProvisionManager outer = this.updater;
            ConnectivityState connectionState = event.getConnectionState();
            switch (connectionState) {
                case ONLINE:
                    outer.stateMachine.onConnectivityStateChange(true);
                    break;
                case DISCONNECTED:
                    outer.stateMachine.onConnectivityStateChange(false);
                    break;
                default:
                    break;
            }
            OmLog.info("OM.ProvisionManager", "Status:", event.getConnectionState(),
                    ", Network Type:", event.getNetworkType(), ", State: ", outer.stateMachine.state);
            outer.processState();
        }
    }
}
