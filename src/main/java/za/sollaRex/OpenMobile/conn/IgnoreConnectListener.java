/*
 * Turns an ignore-connect event into a cancel of the ConnectionManager's current step: during the
 * pre-connect phase it resets that phase, otherwise during login it rejects the attempt, and in
 * any other state it only reads the event.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMIgnoreConnectEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Receiver of ignore connect request events.
 */
final class IgnoreConnectListener extends EventReceiver
{
	final ConnectionManager owner;
	IgnoreConnectListener (ConnectionManager owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public final void onEvent(OMEvent event)
	{
		// Any event that is not an OMIgnoreConnectEvent throws ClassCastException here.
		onEvent((OMIgnoreConnectEvent)event);
	}
	public final void onEvent(OMIgnoreConnectEvent event)
	{
		synchronized(this)
		{
			WifiNetwork network = event.getNetwork();

			String ssid = null;

			// A null network still proceeds; the log then shows "null" as the SSID.
			if (network != null)
				ssid = network.ssid;

			// Pre-connect wins: when set, the login check is skipped even if a login is also
			// running.
			if (this.owner.isPreConnectPhase())
			{
				OmLog.info("OM.ConnectionManagerSM","ignoring connect request for network: " + ssid);
	
				this.owner.resetPreConnectPhase();
			}
			else
			{
				if(this.owner.isLoggingIn())
				{
					OmLog.info("OM.ConnectionManagerSM","ignoring login request for network: " + ssid);
					this.owner.connectionAttemptRejected();
				}
			}
		}
	}
}
