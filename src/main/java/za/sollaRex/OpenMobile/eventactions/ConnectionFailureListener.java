/*
 * Records the failing network from a WifiStateEvent on the shared EventActionsManager, then fires
 * OnConnectionFailure so the actions for that type can run.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;
import za.sollaRex.OpenMobile.eventmanager.WifiStateEvent;

final class ConnectionFailureListener extends TypedListener {
    final ListenerRegistry owner;

    ConnectionFailureListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramEvent) {
        onEvent((WifiStateEvent) paramEvent);
    }

    public final void onEvent(WifiStateEvent paramWifiStateEvent) {
        EventType localEventType = EventType.OnConnectionFailure;
        // Sets the network before firing, so actions started by the fire call can read which
        // network failed.
        EventActionsManager.getInstance().setConnection(paramWifiStateEvent.getNetwork());
        EventActionsManager.getInstance().fire(localEventType);
    }
}
