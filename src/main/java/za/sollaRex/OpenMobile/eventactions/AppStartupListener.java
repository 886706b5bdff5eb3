/*
 * Turns each PowerEvent delivered by the event manager into an OnAppStartup trigger on the shared
 * EventActionsManager.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.PowerEvent;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class AppStartupListener extends TypedListener {
    final ListenerRegistry owner;

    AppStartupListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramObject) {
        // The cast hands the generic callback to the typed overload, so the delivered event must
        // be a PowerEvent.
        onEvent((PowerEvent) paramObject);
    }

    public final void onEvent(PowerEvent paramPowerEvent) {
        EventType localObject = EventType.OnAppStartup;
        EventActionsManager.getInstance().fire(localObject);
    }
}
