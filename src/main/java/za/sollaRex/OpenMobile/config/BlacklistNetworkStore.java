package za.sollaRex.OpenMobile.config;

import android.content.Context;

import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.OmFormat;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.database.BlacklistNetworkHelper;

/**
 * A cached store of flagged networks backed by the blacklist database.
 *
 */
public final class BlacklistNetworkStore {

    private static String logTag = "OM.BlacklistNetworkStore";
    private static BlacklistNetworkStore instance = null;
    private static Context context;
    //////////////////////////////////////////////////////////////////////
    //
    // Our entry cache (performance)
    private long lastGcTime = System.currentTimeMillis();

    // Keyed by "ssid:bssid:action"
    private EntryMap entries = new EntryMap();

    private BlacklistNetworkStore() {
    }

    private static String buildKey(String ssid, String bssid, String action) {
        bssid = OmFormat.convertToOMFormat(bssid);
        return ssid + ":" + bssid + ":" + action;
    }
    
    private boolean isNetworkFlagged(String ssid, String bssid, String flag, String action) {
        boolean found = false;
        
        // We must have a valid ssid
        if (ssid != null && ssid.length() > 0 && entries != null) {
            synchronized (entries) {
                bssid = OmFormat.convertToOMFormat(bssid);

                TimedNetworkEntry entry = (TimedNetworkEntry) entries.get(buildKey(ssid, bssid, action));
                if (entry == null) {
                    // Check for a match with ssid
                    entry = (TimedNetworkEntry) entries.get(buildKey(ssid, "any", action));
                }

                if (entry != null) {
                    // Update the timeout for this entry if it
                    // exists in our internal store
                    entry.updateAccessTime();
                    found = true;
                }
                else {
                    // Ask the Blacklist store if it really is in the flagged list
                    BlacklistNetworkHelper db = BlacklistNetworkHelper.getInstance(context);
                    TimedNetworkEntry networkEntry = db.select(ssid, bssid, flag, action);

                    if (networkEntry != null) {

                        // Ok we found it in the store, add the item to our
                        // internal (performance) store
                        if (StringUtils.isNullOrEmpty(networkEntry.getMac())) {
                            bssid = "any";
                        }
                        else if (networkEntry.getMac().equalsIgnoreCase("any")) {
                            bssid = "any";
                        }

                        entry = new TimedNetworkEntry(ssid, bssid);
                        entries.put(buildKey(ssid, bssid, action), entry);
                        entry.updateAccessTime();
                        found = true;
                    }
                    else {
                        // We don't really have this in the blacklist
                        found = false;
                    }
                }
            }
        }
        
        
        
        long currentTime = System.currentTimeMillis();
        
        // At least once an hour, scour the cache for really old entries.
        long difference = currentTime - lastGcTime;
        if (difference > (60 * 60 * 1000)) {
            lastGcTime = currentTime;
            Iterator iter = entries.values().iterator();

            int deletedCount = 0;
            while (iter.hasNext()) {
                TimedNetworkEntry entry = (TimedNetworkEntry) iter.next();
                if (currentTime - entry.getLastAccessTime() > (60 * 60 * 1000)) {
                    iter.remove();
                    deletedCount++;
                }
            }

            OmLog.info(logTag, String.format("garbageCollect purged %d record, %d remaining in cache", deletedCount, entries.size()));
        }
        
        return found;
    }
    
    
    public static synchronized BlacklistNetworkStore getInstance(Context inputContext) {
        context = inputContext;
        if (instance == null) {
            instance = new BlacklistNetworkStore();
        }
        return instance;
    }
    
    public final void clearCache() {
        synchronized (entries) {
            entries.clear();
        }
    }
    
    /** Cloning the singleton is not supported. */
    @Override
    public final BlacklistNetworkStore clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Cannot clone BlacklistNetworkStore object");
    }
    
    public final boolean isManualLoginNetwork(String ssid, String bssid) {

        return isNetworkFlagged(ssid, bssid, "DoNotShowAsiPass", "ManualNetworkLogin");
        
    }
    
    public final boolean isNetworkBlacklisted(String ssid, String bssid) {
        return isNetworkFlagged(ssid, bssid, "DoNotShowAsiPass", "BlackList");
    }
}
