package za.sollaRex.OpenMobile.statemachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * The Class TransitionTable.
 */

final class TransitionTable {

    /** The key format. */
    final String  keyFormat = "%s.%s";                                     // event
                                                                             // class.state
                                                                             // label

    /** The transitions. */
    protected HashMap transitions;

    /** The event classes. */
    protected List    eventClasses;

    /** The Constant logTag. */
    private final String logTag = "OM.TransitionTable";

    /**
     * Instantiates a new transition table.
     */
    public TransitionTable() {
        transitions = new HashMap();
        eventClasses = new ArrayList();
    }

    /**
     * Adds a new transition between two states. The transition key is
     * composed of the event class and the 'from' state.
     * 
     * @param transition
     *            the transition
     * @param eventClass
     *            the event class
     */
    public final void addTransitionForEvent(Transition transition, Class eventClass) {
        String key = String.format(
                "%s.%s",
                new Object[] { eventClass.getName(), transition.getFromState() });

        if (transitions.containsKey(key)) {
            OmLog
            .error(logTag, String.format(
            "ignoring duplicate transition: key %s exists already",
            key));
        } else {
            TransitionRecord record = new TransitionRecord(eventClass, transition);
            transitions.put(key, record);

            // keep track of all the possible events this state machine
            // supports...
            if (!eventClasses.contains(eventClass)) {
                eventClasses.add(eventClass);
            }

        }
    }

    /**
     * Gets the next transition.
     * 
     * @param from
     *            the from
     * @param event
     *            the event
     * @return the next transition
     */
    public final Transition getNextTransition(State from, StateMachineEvent event) {
        Transition result = null;
        if (!transitions.isEmpty()) {
            TransitionRecord record = null;
            String key = String.format("%s.%s", event.getClass().getName(), from);
            record = (TransitionRecord) transitions.get(key);
            if (record == null) {
                key = String.format("%s.%s", event.getClass().getName(), "AnyState");
                record = (TransitionRecord) transitions.get(key);
            }
            if (record != null) result = record.getTransition();
            if (result == null) {
                OmLog.info(
                        logTag,
                        String.format(
                                "no transition from current state: %s for event %s",
                                from.getName(),
                                event.getName()));
            }
        }

        return result;
    }

    /**
     * Checks if is my event.
     * 
     * @param event
     *            the event
     * @return true, if is my event
     */
    public final boolean isMyEvent(StateMachineEvent event) {
        return eventClasses.contains(event.getClass());
    }

    @Override
    public final String toString() {
        String key;
        StringBuffer b = new StringBuffer();

        Iterator iter = transitions.keySet().iterator();
        while (iter.hasNext()) {

            key = (String) iter.next();
            TransitionRecord record = (TransitionRecord) transitions.get(key);
            if (record == null) {
                b.append("\n MISSING EVENT-TRANSITION PAIR").append("\n");
            } else {
                b.append(record.toString()).append("\n");
            }
        }

        return b.toString();
    }

}
