/*
 * Tracks the listeners it has attached to the global EventManager, so they can all be detached
 * together.
 */
package za.sollaRex.OpenMobile.eventactions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.Listener;

final class ListenerRegistry {
    List listeners = new ArrayList();

    /**
     * Detaches every recorded listener, then empties the list, so a later addListener starts from
     * an empty set.
     */
    final void detachAll() {
        Iterator localIterator = this.listeners.iterator();
        while (localIterator.hasNext()) {
            Listener localObject = (Listener) localIterator.next();
            EventManager.getInstance().detachListener(localObject);
        }
        this.listeners.clear();
    }

    protected final void handleFirstLaunchEvent() {
        EventActionsManager.getInstance().fireFirstLaunch();
    }

    /**
     * Null is ignored. Adding the same listener twice records it twice and attaches it twice.
     */
    final void addListener(Listener paramListener) {
        if (paramListener != null) {
            this.listeners.add(paramListener);
            EventManager.getInstance().attachListener(paramListener);
        }
    }
}
