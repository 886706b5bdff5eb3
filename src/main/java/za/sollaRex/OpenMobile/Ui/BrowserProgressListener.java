/*
 * Receives connection progress events for a BrowserActivity. Each event is wrapped in a
 * ConnectionProgressUpdater and posted with runOnUiThread, so the activity updates on the UI
 * thread.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class BrowserProgressListener extends EventReceiver
{
	final BrowserActivity activity;
	
	private BrowserProgressListener(BrowserActivity activity)
	{
		super();
		this.activity = activity;
	}

	BrowserProgressListener(BrowserActivity activity, byte unused)
	{
		this(activity);
	}
	
	public final void onEvent(OMConnectionProgressEvent omconnectionprogressevent)
	{
		activity.runOnUiThread(new ConnectionProgressUpdater(this, omconnectionprogressevent));
	}

	@Override
	public final void onEvent(OMEvent event)
	{
		// The cast means only OMConnectionProgressEvent instances may be delivered here. Any other
		// OMEvent throws ClassCastException.
		onEvent((OMConnectionProgressEvent) event);
	}
}
