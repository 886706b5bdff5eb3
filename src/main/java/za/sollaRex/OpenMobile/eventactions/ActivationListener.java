/*
 * Turns each LocalEvent delivered by the event manager into an OnActivation trigger on the shared
 * EventActionsManager.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.LocalEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class ActivationListener extends TypedListener {
    final ListenerRegistry owner;

    ActivationListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramObject) {
        // The cast hands the generic callback to the typed overload, so the delivered event must
        // be a LocalEvent.
        onEvent((LocalEvent) paramObject);
    }

    public final void onEvent(LocalEvent paramLocalEvent) {
        EventType localObject = EventType.OnActivation;
        EventActionsManager.getInstance().fire(localObject);
    }
}
