/*
 * Listens for connectivity events and starts an internet test whenever wifi reports CONNECTED, as
 * long as the app's activated state is 0. When that state is anything else, it removes itself from
 * EventCenter and gets no further events.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class WifiConnectivitySubscriber extends EventReceiver
{

	private WifiConnectivitySubscriber(){}

	WifiConnectivitySubscriber(byte b)
	{
		this();
	}

    @Override
    public final void onEvent(OMEvent omevent)
    {
        // A delivered event that is not an OMConnectivityEvent throws ClassCastException here.
        onEvent((OMConnectivityEvent)omevent);
    }

	public final void onEvent(OMConnectivityEvent omconnectivityevent)
	{
		if (ApplicationPrefs.getInstance(App.getContext()).getAppActivatedState() == 0)
		{
			// Null events, non-wifi network types and states other than CONNECTED do nothing.
			if (omconnectivityevent != null)
			{
				String s = omconnectivityevent.getNetworkType();
				if (s != null && s.compareTo("wifi") == 0)
				{
					ConnectivityState connectivitystate = omconnectivityevent.getConnectionState();
					if (connectivitystate == ConnectivityState.CONNECTED)
					{
						WifiUtil.lastTestTime = 0L;
						WifiUtil.runInternetTest();
						return;
					}
				}
			}
		} else
		{
			EventCenter.getInstance().unsubscribe(this);
		}
	}

}
