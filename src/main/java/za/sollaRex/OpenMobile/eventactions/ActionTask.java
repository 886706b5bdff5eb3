/*
 * Runs one asynchronous action on the queue's thread pool with no completion callback.
 */
package za.sollaRex.OpenMobile.eventactions;

final class ActionTask implements Runnable {
    final ActionQueue queue;
    final Action action;

    ActionTask(ActionQueue paramActionQueue, Action paramAction) {
        this.queue = paramActionQueue;
        this.action = paramAction;
    }

    @Override
    public final void run() {
        this.action.execute(null);
    }
}
