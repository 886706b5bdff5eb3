package za.sollaRex.OpenMobile.statemachine;

/**
 * The Class Transition.
 */

final class Transition {

    /** The from and to states. */
    private State fromState, toState;

    /**
     * Instantiates a new transition.
     * 
     * @param from
     *            the from
     * @param to
     *            the to
     */
    public Transition(State from, State to) {

        fromState = from;
        toState = to;

    }

    /**
     * Gets the from state.
     * 
     * @return the from state
     */
    public final State getFromState() {
        return fromState;
    }

    /**
     * Gets the to state.
     * 
     * @return the to state
     */
    public final State getToState() {
        return toState;
    }

    @Override
    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("from: ").append(fromState.getName());
        b.append(" to: ").append(toState.getName());
        return b.toString();
    }

}
