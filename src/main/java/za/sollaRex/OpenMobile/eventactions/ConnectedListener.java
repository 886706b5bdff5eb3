/*
 * Turns each NetworkStateEvent delivered by the event manager into an OnConnected trigger on the
 * shared EventActionsManager.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.NetworkStateEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class ConnectedListener extends TypedListener {
    final ListenerRegistry owner;

    ConnectedListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramObject) {
        // The cast hands the generic callback to the typed overload, so the delivered event must
        // be a NetworkStateEvent.
        onEvent((NetworkStateEvent) paramObject);
    }

    public final void onEvent(NetworkStateEvent paramNetworkStateEvent) {
        EventType localObject = EventType.OnConnected;
        EventActionsManager.getInstance().fire(localObject);
    }
}
