package za.sollaRex.OpenMobile.statemachine;

import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.events.OMEvent;

/**
 * The Class StateMachineEvent.
 */
public abstract class StateMachineEvent extends OMEvent {
	public StateMachineEvent(String eventName) {
		name = eventName;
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
	 * Gets the context for this event.
	 *
	 * @return the Context
	 */
	public Context2 getContext() {
		return context;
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
	 * Sets the accumulator.
	 *
	 * @param accumulator the accumulator
	 */
	public void setAccumulator(CompositeAccumulator accumulator) {
		this.accumulator = accumulator;
	}

	private Context2 context;
	/** The accumulator. */
	private CompositeAccumulator accumulator;

	/** The payload. */
	public Payload payload;

	/** The name. */
	protected final String name;
}
