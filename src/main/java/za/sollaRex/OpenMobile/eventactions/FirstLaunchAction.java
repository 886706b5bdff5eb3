/*
 * Acts as a closing step queued behind the first-launch actions. When executed, it scans the list
 * it was queued with and dispatches a SimpleEvent through the EventManager at info log level,
 * unless any action in that list reports being aborted.
 */
package za.sollaRex.OpenMobile.eventactions;

import java.util.Iterator;
import java.util.List;
import za.sollaRex.OpenMobile.Util.OmLog;

import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;

final class FirstLaunchAction implements Action {
    final EventActionsManager outer;
    /**
     * The list this action was appended to, so it also contains this action, whose isAborted
     * always returns false.
     */
    final List actionSets;

    FirstLaunchAction(EventActionsManager paramEventActionsManager, List paramList) {
        this.outer = paramEventActionsManager;
        this.actionSets = paramList;
    }

    @Override
    public final boolean execute(ActionCallback paramActionCallback) {
        // The scan stops at the first aborted action, since a single abort is enough to suppress
        // the event.
        boolean aborted = false;
        Iterator localIterator = this.actionSets.iterator();
        while (localIterator.hasNext()) {
            Action localAction = (Action) localIterator.next();
            if (localAction.isAborted()) {
                aborted = true;
                break;
            }
        }
        if (!aborted) {
            EventManager.getInstance().dispatchEvent(new SimpleEvent(), OmLog.LOG_INFO);
        }
        // Returns true whether or not the event was dispatched.
        return true;
    }

    @Override
    public final boolean isSynchronous() {
        return true;
    }

    @Override
    public final boolean isAborted() {
        return false;
    }
}
