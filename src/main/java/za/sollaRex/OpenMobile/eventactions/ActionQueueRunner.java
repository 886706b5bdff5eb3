/*
 * Drains an ActionQueue in order on the calling thread. Synchronous actions block the drain until
 * they finish, while asynchronous ones are handed to the queue's thread pool.
 */
package za.sollaRex.OpenMobile.eventactions;

import java.util.concurrent.TimeUnit;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Any number of runners may be created for one queue. The first one to get runLock drains the
 * whole list, and the others return without doing anything.
 */
final class ActionQueueRunner implements Runnable {
    final ActionQueue queue;

    ActionQueueRunner(ActionQueue paramActionQueue) {
        this.queue = paramActionQueue;
    }

    @Override
    public final void run() {
        boolean bool = false;
        try {
            // Only one runner drains the queue at a time; others give up after a short wait.
            bool = this.queue.runLock.tryLock(20L, TimeUnit.MILLISECONDS);
            if (bool) {
                ActionQueue localActionQueue = this.queue;
                for (; ; ) {
                    Action localAction = localActionQueue.poll();
                    if (localAction == null) {
                        break;
                    }
                    OmLog.info("OM.EventActionsMgr.Executor", "Executing action: " + localAction.toString());
                    if (localAction.isSynchronous()) {
                        // The monitor is taken before execute is called, and wait() releases it. A
                        // notification from another thread therefore cannot land between execute
                        // returning false and the wait starting.
                        synchronized (localActionQueue.lock) {
                            // A true result means the action already finished and the drain moves
                            // on. A false result parks this thread until lock.notify is called,
                            // presumably through the NotifyingCallback.
                            if (!localAction.execute(new NotifyingCallback(localActionQueue))) {
                                localActionQueue.lock.wait();
                            }
                        }
                        continue;
                    }
                    // Asynchronous actions do not hold up the loop, so several of them may run at
                    // once and finish in any order.
                    localActionQueue.executor.execute(new ActionTask(localActionQueue, localAction));
                }
            }
        } catch (InterruptedException paramInterruptedException) {
            OmLog.info("OM.EventActionsMgr.Executor", "Exception occurred while processing queued actions... " +
                    paramInterruptedException.toString());
            paramInterruptedException.printStackTrace();
        } finally {
            // Unlocks only if tryLock succeeded, because unlocking a ReentrantLock the thread does
            // not hold throws an exception.
            if (bool) {
                this.queue.runLock.unlock();
            }
        }
    }
}
