/*
 * A Runnable carrying one progress event. When run, it passes the event together with the
 * listener's BrowserActivity to BrowserActivity.onConnectionProgress. BrowserProgressListener
 * posts it with runOnUiThread.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;

final class ConnectionProgressUpdater implements Runnable
{
	final BrowserProgressListener listener;
	
	final OMConnectionProgressEvent progressEvent;
	
	ConnectionProgressUpdater(BrowserProgressListener listener, OMConnectionProgressEvent omconnectionprogressevent)
	{
		this.listener = listener;
		progressEvent = omconnectionprogressevent;
	}
	
	public final void run()
	{
		BrowserActivity.onConnectionProgress(listener.activity, progressEvent);
	}
}
