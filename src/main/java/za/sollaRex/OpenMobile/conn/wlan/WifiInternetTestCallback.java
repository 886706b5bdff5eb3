/*
 * Turns an internet-test result into a wifi connectivity event and broadcasts it on the main
 * thread through EventCenter. CONNECTED becomes ONLINE and every other state becomes DISCONNECTED.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import za.sollaRex.OpenMobile.Util.ConnectionState;
import za.sollaRex.OpenMobile.Util.TestAmIOnListener;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.security.ConnectivityState;

final class WifiInternetTestCallback
	implements TestAmIOnListener
{

	private WifiInternetTestCallback(){}

	WifiInternetTestCallback(byte b)
	{
		this();
	}

    @Override
    public final void onTestAmIOnCallback(ConnectionState connectionstate, int i)
    {
        // Results whose code is not 2 produce no event.
        if (i == 2)
        {
            OMConnectivityEvent omconnectivityevent;
            if (connectionstate == ConnectionState.CONNECTED)
                omconnectivityevent = new OMConnectivityEvent(ConnectivityState.ONLINE, "wifi");
            else
                omconnectivityevent = new OMConnectivityEvent(ConnectivityState.DISCONNECTED, "wifi");
            EventCenter.getInstance().broadcastOnMainThread(omconnectivityevent);
        }
    }
}
