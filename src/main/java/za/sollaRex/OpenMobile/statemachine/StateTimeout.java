package za.sollaRex.OpenMobile.statemachine;

/**
 * The Class StateTimeout.
 */

final class StateTimeout {
    /**
     * Instantiates a new state timeout.
     * 
     * @param timeout
     *            the timeout
     * @param state
     *            the state
     */
    public StateTimeout(int timeout, State state) {
        this.timeout = timeout;
        this.state = state;
    }

    /**
     * Gets the state.
     * 
     * @return the state
     */
    public final State getState() {
        return state;
    }

    /**
     * Gets the timeout.
     * 
     * @return the timeout
     */
    public final int getTimeout() {
        return timeout;
    }

    /** The timeout. */
    private int timeout;

    /** The state. */
    private State state;
}
