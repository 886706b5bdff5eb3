/*
 * Runs an internet test when the screen turns on while wifi is connected, as long as the app's
 * activated state is 0. When that state is anything else, it removes itself from EventCenter.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMScreenEvent;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class WifiScreenSubscriber extends EventReceiver
{

	private WifiScreenSubscriber(){}

	WifiScreenSubscriber(byte b)
	{
		this();
	}

    @Override
    public final void onEvent(OMEvent omevent)
    {
        // A delivered event that is not an OMScreenEvent throws ClassCastException here.
        onEvent((OMScreenEvent)omevent);
    }

	public final void onEvent(OMScreenEvent omscreenevent)
	{
		if (ApplicationPrefs.getInstance(App.getContext()).getAppActivatedState() == 0)
		{
			// Null events, screen-off events and screen-on while wifi is not connected do nothing.
			if (omscreenevent != null && omscreenevent.isScreenOn() && WifiUtil.isConnected())
				WifiUtil.runInternetTest();
		} else
		{
			EventCenter.getInstance().unsubscribe(this);
			return;
		}
	}

}
