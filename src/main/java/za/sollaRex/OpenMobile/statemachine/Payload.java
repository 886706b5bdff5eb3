package za.sollaRex.OpenMobile.statemachine;

/**
 * The Class Payload.
 */
public abstract class Payload {
    /**
     * Instantiates a new payload.
     */
    public Payload() {
    }
}
