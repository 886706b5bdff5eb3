/*
 * Drains a PendingQueue one notification at a time. An item with a stored response from
 * PreferenceLookup goes straight to its listener; otherwise a Notifier shows it and the thread
 * blocks on monitor until DismissRunnable or signalWakeup notifies it. Items that cannot be shown
 * yet are parked with addPending, and one ForegroundWaiter is registered to restore them and call
 * processQueue again.
 */
package za.sollaRex.OpenMobile.Ui.notification;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;

final class NotificationProcessor
{
	static String tag = "OMNotificationsMgr.NotificationProcessor";
	
	/**
	 * Taken in processQueue with a 20 ms timeout; if it is not acquired, or the queue is empty,
	 * the call does nothing.
	 */
	private ReentrantLock lock;
	
	PendingQueue queue;
	
	Object monitor;
	
	private boolean running;
	
	boolean wakeupPending;
	
	ExecutorService executor;
	
	Notifier currentNotification;
	
	PendingNotification currentItem;
	
	/**
	 * True while a ForegroundWaiter is registered, so deferred items never register a second one.
	 */
	boolean pendingForegroundListener;
	
	NotificationProcessor(ExecutorService executor, PendingQueue queue)
	{
		this.lock = new ReentrantLock();
		this.monitor = new Object();
		this.running = false;
		this.currentNotification = null;
		this.currentItem = null;
		this.pendingForegroundListener = false;
		this.executor = null;
		this.queue = null;
		
		this.queue = queue; 
		this.executor = executor;
	}
	
	private ProcessResult showNotification(NotificationBuilder source, DismissListener outListener)
	{
		ProcessResult result = ProcessResult.None;
		
		currentNotification = NotifierFactory.createNotification(source);
		if(currentNotification.canShow())
		{
			synchronized (monitor)
			{
				try 
				{
					OmLog.info(tag, "Showing notification " + source.key.toKey());
					DismissListener listener = new DismissBridge(this, source, outListener);
					currentNotification.show(listener);
					OmLog.info(tag, "Waiting for response for notification with id  = " + source.key.toKey());
					// After any notify, including the one from signalWakeup, the item counts as
					// Processed.
					monitor.wait();
					
					result = ProcessResult.Processed;
					currentNotification = null;
				}
				catch (InterruptedException e)
				{
					OmLog.info(tag, "Exception occured while waiting for notification tp be processed, exception = " + e.toString());
					e.printStackTrace();
				}
			}
		}
		else
		{
			// Discard drops the item because the switch below re-adds only
			// PendingAppNotInForeground results.
			result = currentNotification.canDiscard() 
					? ProcessResult.Discard : ProcessResult.PendingAppNotInForeground;
			
			OmLog.info(tag, "Cannot show this notification at this point... result = " + result.toString());
		}
		
		return result;
	}
	final synchronized void processQueue() 
	{
		boolean tryLock = false;
		try
		{
			tryLock = lock.tryLock(20, TimeUnit.MILLISECONDS);
			if (tryLock && !queue.isEmpty())
			{
				running = true;					
				
				ProcessResult result = ProcessResult.None;
				
				// Ends when getNextNotification returns null or stop() clears running. An
				// interrupted wait leaves the result None and moves on to the next item.
				while(running)
				{
					PendingNotification notification = queue.getNextNotification();
					if(notification == null)
					{
						break;
					}
					
					currentItem = notification;
					
					result = ProcessResult.None;
					
					NotificationBuilder source = notification.notification;
					String tbName = source.key.toKey();
					
					OmLog.info(tag, "Processing notification with id = " + tbName);					
										
					NotificationResult response = PreferenceLookup.findActiveResponse(source);
					if(response == null)
					{
						result = showNotification(source, notification.listener);
					}
					else
					{						
						// With a stored response the item skips the UI, and the listener is called
						// on this thread without the monitor.
						if(notification.listener != null)
						{
							notification.listener.onNotificationDismissed(response);
						}
						result = ProcessResult.Processed;
					}

					switch(result)
					{				
						case PendingAppNotInForeground:
						{
							// addPending parks the item outside the normal queue; the foreground
							// restore brings it back.
							queue.addPending(notification);
							if(!pendingForegroundListener)
							{
								App app = (App)App.getContext();
								app.addAppInForegroundListener(new ForegroundWaiter(this, app));
								pendingForegroundListener = true;
							}
							
							break;
						}
												
						case None:
						case Discard:
						case Processed:
						default:
						{
							break;
						}
					}
				}

				currentItem = null;				
			}
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Only a call that acquired the lock releases it and clears running, so a timed-out
			// call leaves a running loop alone.
			if(tryLock)
			{
				lock.unlock();
				running = false;
				synchronized (lock)
				{
					lock.notify();
				}
			}
		}
	}

	/**
	 * Matches by key string, so a different builder with an equal key counts as current. Returns
	 * false between runs.
	 */
	final boolean isCurrent(NotificationBuilder builder)
	{
		if(currentItem == null)
		{
			return false;
		}
		
		String a = currentItem.notification.key.toKey();
		String b = builder.key.toKey();
		return a.equals(b);
	}
	
	final void stop()
	{
		// Clearing running ends the loop after the current item finishes.
		running = false;
		dismissCurrent();
	}
	
	final void dismissCurrent()
	{
		if(currentNotification != null)
		{
			NotificationsManager.getInstance().setPendingDialog(null);
			currentNotification.dismiss();
		}
	}
	
	final void clearWakeup()
	{
		wakeupPending = false;
	}
	
	final void signalWakeup()
	{
		// The flag is set before the waiting thread is woken, so it is already true by the time
		// that thread resumes.
		wakeupPending = true;
		synchronized(monitor)
		{
			monitor.notify();
		}
	}
	
	final boolean isWakeupPending()
	{
		return wakeupPending;
	}
}
