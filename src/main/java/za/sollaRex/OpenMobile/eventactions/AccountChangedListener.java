/*
 * Turns each CustomEvent delivered by the event manager into an OnAccountChanged trigger on the
 * shared EventActionsManager.
 */
package za.sollaRex.OpenMobile.eventactions;

import za.sollaRex.OpenMobile.eventmanager.CustomEvent;
import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

final class AccountChangedListener extends TypedListener {
    final ListenerRegistry owner;

    AccountChangedListener(ListenerRegistry paramListenerRegistry, Class paramClass) {
        super(paramClass);
        this.owner = paramListenerRegistry;
    }

    @Override
    public final void onEvent(Event paramObject) {
        // The cast hands the generic callback to the typed overload, so the delivered event must
        // be a CustomEvent.
        onEvent((CustomEvent) paramObject);
    }

    public final void onEvent(CustomEvent paramCustomEvent) {
        EventType localObject = EventType.OnAccountChanged;
        EventActionsManager.getInstance().fire(localObject);
    }
}
