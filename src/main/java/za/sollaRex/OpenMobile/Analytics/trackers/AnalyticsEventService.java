package za.sollaRex.OpenMobile.Analytics.trackers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;

/**
 * Thread that hands the analytics events posted to it, one at a time, to {@link #onEvent(OMEvent)}.
 *
 */
public abstract class AnalyticsEventService extends HandlerThread implements Handler.Callback
{
	protected final String tag;
	private Handler handler;

	protected AnalyticsEventService(String name)
	{
		super(name);
		this.tag = "OM." + name;
	}

	@Override
	public synchronized void start()
	{
		if (!isAlive())
		{
			OmLog.i(tag, String.format("%s started...", getName()));
			super.start();
			handler = new Handler(getLooper(), this);
		}
	}

	/**
	 * Queues an event for {@link #onEvent(OMEvent)} on this thread.
	 * @param event the event to track
	 */
	public final void postEvent(OMEvent event)
	{
		if (handler == null)
			OmLog.e(tag, "posting event on handler that does not exist");
		else
			handler.obtainMessage(0, event).sendToTarget();
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		onEvent((OMEvent) msg.obj);
		return true;
	}

	protected abstract void onEvent(OMEvent event);
}
