/*
 * Base class for a named background thread with its own message loop. Subclasses implement
 * onEvent, and callers post ThreadEvents through postEvent. EventCallback then delivers them one
 * at a time on this thread, in posting order. start must be called before posting, because the
 * handler is only created there.
 */
package za.sollaRex.OpenMobile.Util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public abstract class EventThread extends HandlerThread
{
	protected Handler handler;
	public final String name;
	private final int eventCode = 3009;
	
	public EventThread (String name){
		super(name);	
		this.name = name;
	}
	
	@Override
	public void start()
	{												
		// The alive check turns a second start call on a running thread into a no-op instead of an
		// exception.
		if (!super.isAlive()) {
			
			OmLog.i(name, String.format("%s started...",getName()));
			super.start();
			
			// Initiate the event handling that will run on the thread
			createHandler();
		}
	}
	
	protected abstract void onEvent(ThreadEvent event);

	public boolean postEvent(ThreadEvent newEvent) {
			
		boolean wasEventAdded = false;
		// Before start has run, handler is null, so the event is dropped and false is returned.
		if (handler == null) {
			OmLog.e(name, "posting event on handler that does not exist");
		}
		else
		{
			// Send the message
			Message msg = Message.obtain(handler, eventCode, newEvent);
			
			long delay = 0L;
			if (delay > 0)
				wasEventAdded = handler.sendMessageDelayed(msg, delay);
			else
				wasEventAdded = handler.sendMessage(msg);
		}
		return wasEventAdded;
	}
	
	/**
	 * Called only after super.start, because getLooper blocks until the new thread has prepared
	 * its looper.
	 */
	private synchronized void createHandler(){
		handler = new Handler(getLooper(), new EventCallback(this));
	}
}
