/*
 * Answers whether an SSID and MAC pair is on a whitelist. It checks an in-memory map of
 * access-timed records first. On a miss it queries the whitelist database, but only when the user
 * preferences say the database was copied and the helper's check passes; any record found is then
 * cached. After every lookup, cached entries not accessed for over two hours are purged, with the
 * purge itself run at most once every two hours.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;

import java.math.BigInteger;
import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.database.WhiteListNetworkHelper;

public final class WhiteListNetworkStore
{
	private static String logTag = "OM.WhiteListNetworkStore";
	/**
	 * Starts at construction time, so the first purge can happen no sooner than two hours after
	 * the instance is created.
	 */
	private long lastGarbageCollect = System.currentTimeMillis();
	private NetworkRecordMap cache = new NetworkRecordMap();
	private static WhiteListNetworkStore instance;
	private static Context context;

	private WhiteListNetworkStore()
	{
	}

	/**
	 * Joins the colon-separated hex groups and keeps the low 64 bits, so "00:1A:2B" becomes
	 * 0x1A2B. Null or empty input gives 0, and non-hex text throws NumberFormatException.
	 */
	private static long parseMacAddress(String mac)
	{
		long result = 0;
		if (!StringUtils.isNullOrEmpty(mac))
		{
			String[] vals = mac.split(":");
			StringBuilder value = new StringBuilder(vals[0]);
			for(int i=1; i<vals.length; i++)
			{
				value.append(vals[i]);
			}
			result = new BigInteger(value.toString(), 16).longValue();
		}
		return result;
	}
	
	/**
	 * Uses the decimal form of the MAC, so SSID "home" with MAC 0xFF gives "home:255".
	 */
	private static String makeKey(String ssid, long mac)
	{
		return ssid + ":" + mac;
	}

	private void garbageCollect()
	{
		// garbage collect once every two hours.
		long currentTime = System.currentTimeMillis();
		// 7200000 ms is two hours.
		if (currentTime - lastGarbageCollect > 7200000L)
		{
			// it's time to do a garbage collection
			lastGarbageCollect = currentTime;
			int cnt = 0;
			Iterator<?>  values = cache.values().iterator();
			while (values.hasNext())
			{
				long lastTime = ((AccessTimedRecord) values.next()).getLastAccessTime();
				if (currentTime - lastTime > 7200000L)
				{
					// it was too long ago, remove the item from the cache
					values.remove();
					++cnt;
				}
			}

			// output info about how much was removed
			OmLog.info(logTag, String.format("garbageCollect purged %d record, %d remaining in cache", cnt, cache.size()));
		}
		
	}

	public static synchronized WhiteListNetworkStore getInstance(Context context)
	{
		// Overwritten on every call, so later lookups use the context from the most recent caller.
		WhiteListNetworkStore.context = context;
		if (instance == null)
        {
            instance = new WhiteListNetworkStore();
        }
        return instance;
	}

	//overriding clone method to restrict object cloning
	@Override
	public final WhiteListNetworkStore clone() throws CloneNotSupportedException 
	{
	    throw new CloneNotSupportedException("Cannot clone whitelistNetworkStore object");
	} 

	// returns a value indicating whether the passed in network is on the whitelist
	public final boolean isNetworkWhiteListed(String ssid, String mac)
	{
		OmLog.debug(logTag, "the value of is whitelistcopied is "+ UserPrefs.getInstance(context).isWhiteListDbCopied());
		boolean bRet = false;
		if (ssid != null && ssid.length() > 0)
		{
			AccessTimedRecord item;
			long macId = parseMacAddress(mac);
			if (cache != null)
			{
				// Holding the lock makes the cache check and the insert one step for concurrent
				// callers.
				synchronized(cache)
                {
					// attempt to find the item in the cache
					item = (AccessTimedRecord)cache.get(makeKey(ssid, macId));
					if (item != null)
					{
						item.updateAccessTime();
						bRet = true;
					}
					else 
					{
						boolean isWhiteListCopied = UserPrefs.getInstance(context).isWhiteListDbCopied();
						NetworkRecord networkRecord = null;
						if (isWhiteListCopied && WhiteListNetworkHelper.getInstance(context).checkDataBase())
						{
							networkRecord = WhiteListNetworkHelper.getInstance(context).select(ssid, macId);
						}
						// Misses are not cached, so every lookup of an absent network queries the
						// database again.
						if ( networkRecord != null )                    
						{
							item = new AccessTimedRecord(ssid, macId);
							cache.put(makeKey(ssid, macId), item);
							item.updateAccessTime();
							bRet = true;
						}
						else
						{
							bRet = false;
						}
					}
				}
			}
		}
		// Runs even for an empty SSID.
		synchronized(cache)
		{
			garbageCollect();
		}
		
		return bRet;
	}	
}
