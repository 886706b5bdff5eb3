package za.sollaRex.OpenMobile.conn;

import android.text.format.DateFormat;

import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * A pending request to connect to a named ssid, with an expiration time
 * and a connection mode.
 */
public final class LazySsidRequest
{
	final ConnectionManager owner;

	public String ssid;
	public long expirationTime;
	public ConnectionMode mode;

	public LazySsidRequest (ConnectionManager owner, String ssid, long expirationTime, ConnectionMode mode)
	{
		this.owner = owner;
		this.expirationTime = 0;
		this.mode = ConnectionMode.UNINITIALIZED;

		if (ssid != null)
		{
			this.ssid = ssid;
			this.expirationTime = expirationTime;
			this.mode = mode;
		}
	}

	@Override
	public final String toString ()
	{
		CharSequence s = DateFormat.format("yyyy/MM/dd HH:mm:ss", this.expirationTime);

		return "Lazy ssid:" + this.ssid + " expiration:" + s.toString() + " mode:" + this.mode.toString();
	}
}
