package za.sollaRex.OpenMobile.statemachine;

import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;

public abstract class State {

    /** The name. */
    protected final String name;

    /** The label. */
    public final String label;

    /** The log tag. */
    public final String logTag;

    /** The payload. */
    protected  Payload payload;

	/** The context. */
    protected  Context2 context;

    /** The accumulator. */
    protected CompositeAccumulator accumulator;

    /** The machine. */
    protected final StateMachine machine;

    boolean           active;

    /**
     * Instantiates a new state.
     * 
     * @param name
     *            the name
     * @param machine
     *            the machine
     */
    public State(String name, StateMachine machine) {
        this.name = name;
        label = this.name;
        logTag = label;
        this.machine = machine;

    }

    /**
     * Adds the accumulator.
     * 
     * @param accumulator
     *            the accumulator
     * @return true, if successful
     */
    public boolean addAccumulator(CompositeAccumulator accumulator) {
        boolean result = false;
        if (this.accumulator != null && accumulator != null) {
            this.accumulator.addAccumulator(accumulator);
            result = true;
        }
        return result;
    }


    /**
     * Adds the leaf accumulator.
     * 
     * @param accumulator
     *            the accumulator
     * @return true, if successful
     */
    public boolean addLeafAccumulator(LeafAccumulator accumulator) {
        boolean result = false;
        if (this.accumulator != null && accumulator != null) {
            this.accumulator.addLeafAccumulator(accumulator);
            result = true;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        State state = (State) obj;
        return state == null ? false : name.equals(state.name);
    }

    /**
     * Gets the accumulator.
     * 
     * @return the accumulator
     */
    public CompositeAccumulator getAccumulator() {
        return accumulator;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the payload.
     * 
     * @return the payload
     */
    public Payload getPayload() {
        return payload;
    }

    /**
     * On enter.
     */
    public void onEnter() {
    }

    /**
     * On exit.
     */
    public void onExit() {
    }

    /**
     * On timeout.
     */
    public void onTimeout() {
    }

    /**
     * Posts an event to the owning state machine.
     * 
     * @param event
     *            the event
     * @return true, if successful
     */
    public boolean postEvent(StateMachineEvent event) {
        return machine == null ? false : machine.postEvent(event);
    }

    /**
     * Posts an event to the owning state machine after a delay.
     * 
     * @param event
     *            the event
     * @param delay
     *            the delay
     * @return true, if successful
     */
    public boolean postEvent(StateMachineEvent event, long delay) {
        return machine == null ? false : machine.postEvent(event, delay);
    }

    /**
     * Sets the accumulator.
     * 
     * @param accumulator
     *            the new accumulator
     */
    public void setAccumulator(CompositeAccumulator accumulator) {
        this.accumulator = accumulator;
    }

    /**
     * Sets the context.
     *
     * @param context the new Context
     */
    public void setContext(Context2 context) {
    	this.context = context;
    }

    /**
     * Sets the payload.
     *
     * @param payload the new payload
     */
    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return name;
    }
}
