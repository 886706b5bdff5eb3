/*
 * Holds the state for running event actions: a pending list of actions, a thread pool for the ones
 * that run asynchronously, a monitor that synchronous actions wait on, and a lock that lets only
 * one runner drain the list at a time.
 */
package za.sollaRex.OpenMobile.eventactions;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

final class ActionQueue {
    ExecutorService executor;
    LinkedList pending;
    Object lock;
    ReentrantLock runLock;

    ActionQueue() {
        this.executor = Executors.newCachedThreadPool();
        this.pending = new LinkedList();
        this.lock = new Object();
        this.runLock = new ReentrantLock();
    }

    /**
     * Locks the list while removing its head, and returns null once the list is empty, which is
     * how a runner knows to stop.
     */
    final Action poll() {
        LinkedList localObject = this.pending;
        synchronized (localObject) {
            return (Action) this.pending.poll();
        }
    }
}
