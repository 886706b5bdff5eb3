package za.sollaRex.OpenMobile.statemachine;

/**
 * The Class TransitionRecord.
 */

final class TransitionRecord {

    /** The event class. */
    final Class      eventClass;

    /** The transition. */
    final Transition transition;

    /**
     * Instantiates a new transition record.
     * 
     * @param eventClass
     *            the event class
     * @param transition
     *            the transition
     */
    public TransitionRecord(Class eventClass, Transition transition) {
        this.eventClass = eventClass;
        this.transition = transition;
    }

    /**
     * Gets the transition.
     * 
     * @return the transition
     */
    public final Transition getTransition() {
        return this.transition;
    }

    @Override
    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("Evt: ").append(eventClass.getName());
        b.append(" ").append(transition.toString());
        return b.toString();
    }
}
