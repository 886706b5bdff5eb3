package za.sollaRex.OpenMobile.statemachine;

/**
 * The Class Context.
 * <p> Class Context is used to pass a "context" around the state machine.
 *
 */
public abstract class Context2 {
    /**
     * Instantiates a new context.
     */
    public Context2() {
    }
}
