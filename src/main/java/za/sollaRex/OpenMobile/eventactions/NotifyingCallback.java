/*
 * Wakes one thread waiting on the owning queue's lock when an action completes; notify requires
 * holding that monitor, hence the synchronized block.
 */
package za.sollaRex.OpenMobile.eventactions;

final class NotifyingCallback implements ActionCallback {
    
    final ActionQueue owner;

    NotifyingCallback(final ActionQueue owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void actionExecuted() {
        synchronized (owner.lock) {
            owner.lock.notify();
        }
    }
    
}
