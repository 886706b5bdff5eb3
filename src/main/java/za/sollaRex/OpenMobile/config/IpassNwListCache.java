/*
 * Holds one shared in-memory cache of WiFi network record lists, keyed by ssid and converted
 * encryption type. getNetworkRecord serves hits from the map and loads misses from the
 * WifiNetworkHelper database. It caches a one-network placeholder list when the database has
 * nothing, and on every call it marks ssids found in the exclusives preference. Entries not read
 * for over two hours are purged during later lookups. initialize subscribes a
 * LocationEventReceiver, which writes the latest coordinates into latitude and longitude.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;

import java.util.Iterator;
import java.util.Set;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import static za.sollaRex.OpenMobile.conn.wlan.WifiNetwork.android2ipassWifiEncryption;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;
import za.sollaRex.OpenMobile.events.OMLocationEvent;

public final class IpassNwListCache 
{
	private static IpassNwListCache instance = null;
	/**
	 * Replaced on every getInstance call, so database and preference lookups use the most recently
	 * passed Context.
	 */
	private static Context context = null;
	static String TAG = "OM.IPASSNwListStore";
	String latitude;
	String longitude;		
	private long lastGarbageCollectTime = System.currentTimeMillis();
	private LocationEventReceiver locationListener = new LocationEventReceiver(this);

    private RecordCacheMap cache = new RecordCacheMap();
	
	private IpassNwListCache(){}

	/**
	 * Joins with a colon, so ssid "Home" and encryption "WPA" give the key "Home:WPA".
	 */
	private static String cacheKey(String ssid, String encryption)
	{
		return ssid +":"+ encryption;
	}

	public static synchronized IpassNwListCache getInstance(Context cxt)
	{ 
		context = cxt;
		if (instance == null)
		{
			OmLog.info(TAG, "new instance");
			instance = new IpassNwListCache();
		}
		return instance;
	}

	public final void clearCache()
	{
		synchronized (cache)
		{
	        cache.clear();
		}
	}
	
	
    public final WifiNetworkList getNetworkRecord(String ssid, String encryption)
    {
    	// The encryption is converted before both the key and the database query, so callers may
    	// pass Android-style values.
    	encryption = android2ipassWifiEncryption(encryption);
    	
        WifiNetworkList recordList = null; 
     // Use a lock while accessing the cache to be thread safe.
        if (cache != null)
        {
        	synchronized (cache)
            {
                recordList = (WifiNetworkList)cache.get(cacheKey(ssid, encryption));
                if (recordList != null)
                {
                    // A hit refreshes the access time, which keeps this entry from being purged as
                    // stale.
                    recordList.updateAccessTime();
                }
            } 
        }
        if (recordList == null)
        {
	        WifiNetworkHelper helper = WifiNetworkHelper.getInstance(context);
	        recordList = helper.select(ssid, encryption);
		    if (recordList == null)
	        {
	            recordList = new WifiNetworkList();
	            // When no record is found, a placeholder network with source UNKNOWN is cached, so
	            // later lookups for the same ssid and encryption don't query the database again.
	            WifiNetwork tmp = new WifiNetwork(ssid, "", "", "", "", encryption, "", NetworkSource.UNKNOWN, 1000, "");
	            recordList.add(tmp);
	        }	
		    cache.put(cacheKey(ssid, encryption), recordList);
        }
	    // The exclusive flag is set on every call, cached or not, so a newly added exclusive ssid
	    // is marked the next time it is looked up.
	    boolean isFound = ApplicationPrefs.getInstance(context).foundInExclusivesPref(ssid);
		if (isFound)
		{	
			OmLog.error(TAG, "foundInExclusivesPref ssid = " , ssid);
			recordList.setExclusive(true);
		}
		
		// garbage collection to expire old records if not accessed
	    long now = System.currentTimeMillis();
	    // 2*3600*1000 is 7,200,000 ms, or two hours. Purging runs only inside this method, so an
	    // idle cache is never trimmed.
	    if (now - lastGarbageCollectTime > 2*3600*1000)
	    {
	    	lastGarbageCollectTime = now;
	    	int count = 0;
	    	for (Iterator i = cache.values().iterator(); i.hasNext();)
	    	{
	    		WifiNetworkList item = (WifiNetworkList)i.next();
	    		if (now - item.getLastAccessTime() > 2*3600*1000)
	    		{
	    			// lastAccess > 2 hours ago (time is in milliseconds)	    			
	    			i.remove();
	    			count++;
	    		}
	    	}
	    	OmLog.info(TAG,  String.format("garbageCollect purged %d record, %d remaining in cache", count, cache.size()));
	    }
	
        return recordList;
    }

    public final void initialize()
    {
  	 // Subscribe to the location service events
		registerLocationListener();
    }
    
    public final void registerLocationListener()
	{
    	EventCenter.getInstance().subscribe(OMLocationEvent.class, locationListener);
	}    
    
    @Override
    public final String toString()
    {
        // Lists each key with the size of its list, for example "Home:WPA:1 ".
        StringBuffer s = new StringBuffer(200);
        Set set = cache.keySet();
        s.append("### IpassNwList Cache\n");
        for (Iterator i = set.iterator(); i.hasNext();)
        {
        	String key = (String)i.next();
        	s.append(key);
        	s.append(String.format(":%d ", ((WifiNetworkList)cache.get(key)).size()));
        }
        s.append("\n");
        return s.toString();
    }

}
