/*
 * Adds a last-access time, in epoch milliseconds, to a network record; it stays 0 until
 * updateAccessTime runs.
 */
package za.sollaRex.OpenMobile.config;

public final class AccessTimedRecord extends NetworkRecord // not threadsafe
{
	protected long lastAccessTime;

	public AccessTimedRecord(String ssid, long mac)
	{
		super(ssid, mac);
	}

	public final long getLastAccessTime()
	{
		return lastAccessTime;
	}

	public final void updateAccessTime()
	{
		lastAccessTime = System.currentTimeMillis();
	}
}
