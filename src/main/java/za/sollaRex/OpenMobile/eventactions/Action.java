/*
 * Contract for event actions: execution with a completion callback, plus synchronous and aborted
 * flags.
 */
package za.sollaRex.OpenMobile.eventactions;

public interface Action {
    public abstract boolean execute(final ActionCallback callback);
    
    public abstract boolean isSynchronous();
    
    public abstract boolean isAborted();
    
}
