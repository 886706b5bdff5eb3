/*
 * Turns each ScreenEvent delivered by the event manager into an OnSessionLimitReached trigger on
 * the shared EventActionsManager.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.ScreenEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class SessionLimitListener extends TypedListener {
    final ListenerRegistry owner;

    SessionLimitListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramObject) {
        // The cast hands the generic callback to the typed overload, so the delivered event must
        // be a ScreenEvent.
        onEvent((ScreenEvent) paramObject);
    }

    public final void onEvent(ScreenEvent paramScreenEvent) {
        EventType localObject = EventType.OnSessionLimitReached;
        EventActionsManager.getInstance().fire(localObject);
    }
}
