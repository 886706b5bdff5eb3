/*
 * Holds pending notifications in one FIFO list per priority plus a separate deferred list, with
 * every access guarded by one lock object. enqueue appends to the list for the item's priority and
 * creates that list on first use. pollNext takes the head of the first non-empty list, in
 * NotificationPriority declaration order. Deferred items are never polled until restoreDeferred
 * re-enqueues them. replaceQueued and removeQueued look items up by key string, checking the
 * deferred list before the priority list.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;

final class NotificationQueue {
	private static String TAG = "OMNotificationsMgr.PriorityQueueMgr";
	/**
	 * Maps each priority to a LinkedList of PendingNotification; a priority has no entry until
	 * something of that priority is first enqueued.
	 */
	private Map queuesByPriority;
	private List deferredQueue;
	private Object lock;

	NotificationQueue() {
		queuesByPriority = new HashMap();
		lock = new Object();
		deferredQueue = new ArrayList();
	}

	/**
	 * Scans the list and compares key strings, returning the first match; a null list or no match
	 * gives null.
	 */
	private static PendingNotification findMatching(List pendingQueue, NotificationBuilder notification) {
		if(pendingQueue != null) {
			String key = notification.key.toKey();
			Iterator i = pendingQueue.iterator();
			PendingNotification pendingNotification;
			do {
				if(!i.hasNext()) {
					break;
				}
				pendingNotification = (PendingNotification)i.next();
				if(key.equals(pendingNotification.notification.key.toKey())) {
					return pendingNotification;
				}
			} while(true);
		}
		return null;
	}

	/**
	 * Example: with items under the second- and fifth-declared priorities, the head of the
	 * second-declared list is returned; within one priority order is FIFO because enqueue appends
	 * at the end. Returns null when every list is empty.
	 */
	final PendingNotification pollNext() {
		PendingNotification pendingNotification = null;
		synchronized(lock) {
			NotificationPriority notifications[] = NotificationPriority.values();
			for (NotificationPriority priority : notifications) {
				if(queuesByPriority.containsKey(priority)) {
					List pendingQueue = (List)queuesByPriority.get(priority);
					if(pendingQueue.size() > 0) {
						pendingNotification = (PendingNotification)pendingQueue.remove(0);
						break;
					}
				}
			}
		}
		return pendingNotification;
	}

	final void enqueue(PendingNotification pendingNotification) {
		if(pendingNotification != null) {
			NotificationPriority priority = pendingNotification.notification.getPriority();
			synchronized(lock) {
				List pendingQueue;
				if(!queuesByPriority.containsKey(priority)) {
					pendingQueue = new LinkedList();
					queuesByPriority.put(priority, pendingQueue);
				} else {
					pendingQueue = (List)queuesByPriority.get(priority);
				}
				pendingQueue.add(pendingNotification);
			}
		} else {
			OmLog.info(TAG, "Cannot add null notification to queue...");
		}
	}
	
	/**
	 * Swaps the builder inside a matching entry, so the entry keeps its listener and its place in
	 * line; only the list for the new builder's priority is searched, and true means an entry was
	 * updated.
	 */
	final boolean replaceQueued(NotificationBuilder pendingNotification) {
		synchronized(lock) {
			PendingNotification matchedNotification = findMatching(deferredQueue, pendingNotification);
			if(matchedNotification == null) {
				matchedNotification = findMatching((List)queuesByPriority.get(pendingNotification.getPriority()), pendingNotification);
			}
			if(matchedNotification != null) {
				matchedNotification.notification = pendingNotification;
				return true;
			}
		}
		return false;
	}

	/**
	 * Empties only the priority lists; deferred items survive and can come back through
	 * restoreDeferred.
	 */
	final void clearQueues() {
		synchronized(lock) {
			queuesByPriority.clear();
		}
	}

	final void addDeferred(PendingNotification notification) {
		synchronized(lock) {
			deferredQueue.add(notification);
		}
	}
	
	final void removeQueued(NotificationBuilder pendingNotification) {
		synchronized (lock) {
			// searchQueue follows whichever list the match came from, so the removal below hits
			// that same list.
			List searchQueue = deferredQueue;
			PendingNotification matchedNotification = findMatching(searchQueue, pendingNotification);
			if(matchedNotification == null) {
				NotificationPriority priority = pendingNotification.getPriority();
				if(queuesByPriority.containsKey(priority)) {
					searchQueue = (List)queuesByPriority.get(priority);
					matchedNotification = findMatching(searchQueue, pendingNotification);
				}
			}
			if(matchedNotification != null) {
				searchQueue.remove(matchedNotification);
			}
		}
	}
	
	/**
	 * Moves every deferred item into its priority list in insertion order; calling enqueue while
	 * already holding the lock works because Java monitors are reentrant.
	 */
	final void restoreDeferred() {
		synchronized (lock) {
			for(Iterator iterator = deferredQueue.iterator(); iterator.hasNext();) {
				PendingNotification notification = (PendingNotification)iterator.next();
				enqueue(notification);
			}

			deferredQueue.clear();
		}
	}

	/**
	 * Deferred items are not counted, so this can return true while the deferred list still holds
	 * entries.
	 */
	final boolean isEmpty() {
		synchronized(lock) {
			NotificationPriority notifications[] = NotificationPriority.values();
			for (NotificationPriority priority : notifications) {
				if(queuesByPriority.containsKey(priority) && ((List)queuesByPriority.get(priority)).size() > 0) {
					return false;
				}
			}
		}
		return true;
	}

}
