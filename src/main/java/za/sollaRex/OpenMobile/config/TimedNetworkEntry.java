package za.sollaRex.OpenMobile.config;

/**
 * 
 * A wireless network object with additional information about time of last access in the
 * blacklist network store cache.
 * 
 */
public final class TimedNetworkEntry extends NetworkEntry {
	protected long lastAccessTime;

	public TimedNetworkEntry(String ssid, String mac) {
		super(ssid, mac);
	}
	
	final public long getLastAccessTime() { return lastAccessTime; }
	final public void updateAccessTime() { lastAccessTime = System.currentTimeMillis(); } 
}
