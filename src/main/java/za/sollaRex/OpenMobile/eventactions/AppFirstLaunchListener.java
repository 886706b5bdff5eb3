/*
 * Passes any matching event to its owning registry, which fires the first-launch actions.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class AppFirstLaunchListener extends TypedListener {
    final ListenerRegistry owner;

    AppFirstLaunchListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramObject) {
        // The event itself is ignored, so any subclass of the registered class works.
        this.owner.handleFirstLaunchEvent();
    }
}
