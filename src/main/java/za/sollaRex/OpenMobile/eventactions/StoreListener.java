/*
 * Collects configured actions into an ActionStore, creating each event's list on first use and
 * asking the store to drop an action's name for that event before appending it.
 */
package za.sollaRex.OpenMobile.eventactions;

import android.os.Bundle;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.config.ActionCollector;

final class StoreListener implements ActionCollector {
    final ActionStore store;
    
    StoreListener(final ActionStore store) {
        this.store = store;
    }
    
    @Override
    public final void add(final EventType event, final ActionType action, final Bundle params) {
        ArrayList list = null;
        if (!store.actions.containsKey(event)) {
            list = new ArrayList<BaseAction>();
            store.actions.put(event, list);
        } else {
            list = (ArrayList)store.actions.get(event);
        }
        
        BaseAction act = ActionFactory.create(store.accountType, action, params);
        // A null from the factory adds nothing, though the event's empty list stays registered.
        if (act != null) {
            this.store.removeAction(event, act.getName());
            list.add(act);
        }
    }
}
