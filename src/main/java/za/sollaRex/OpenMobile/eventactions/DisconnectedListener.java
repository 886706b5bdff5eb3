/*
 * Turns each TimerEvent delivered by the event manager into an OnDisconnected trigger on the
 * shared EventActionsManager.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.TimerEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class DisconnectedListener extends TypedListener {
    final ListenerRegistry owner;

    DisconnectedListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramObject) {
        // The cast hands the generic callback to the typed overload, so the delivered event must
        // be a TimerEvent.
        onEvent((TimerEvent) paramObject);
    }

    public final void onEvent(TimerEvent paramTimerEvent) {
        EventType localObject = EventType.OnDisconnected;
        EventActionsManager.getInstance().fire(localObject);
    }
}
