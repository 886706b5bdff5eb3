package za.sollaRex.OpenMobile.conn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.DirectoryRecord;

/**
 * Keeps the connection history of wifi networks by SSID (rank and dwell times)
 * and uses it to decide whether a network may be auto connected.
 */
final class AutoConnectHistory
{
	final AutoConnectManager owner;

	// Purge an entry once its last scan is older than this.
	private long purgeTime;

	// Time after which a suspended entry becomes active again.
	private long unsuspendDelay;

	// accumlate signal strength every interval for this long before being considered dwelling
	private long dwellTime;

	// accumulate AUTH signal strength every interval for this long before being considered dwelling
	private long authDwellTime;

	private int signalThreshold;
	private int strongSignalThreshold;
	private HashMap networkEntries;

	public AutoConnectHistory(AutoConnectManager owner,
			long purgeTime, long unsuspendDelay,
			int signalThreshold, long dwellTime,
			int strongSignalThreshold, long authDwellTime
			)
	{
		this.owner = owner;
		this.networkEntries = new HashMap();

		this.signalThreshold = signalThreshold;
		this.dwellTime = dwellTime;

		this.strongSignalThreshold = strongSignalThreshold;
		this.authDwellTime = authDwellTime;

		this.purgeTime = purgeTime;
		this.unsuspendDelay = unsuspendDelay;
	}

	/**
	 * Lookup a networks history info.  Create an empty one if not found.
	 * a new entry always starts out with rank 3.
	 */
	private NetworkHistoryEntry getOrCreateInfo (String ssid)
	{
		NetworkHistoryEntry info = (NetworkHistoryEntry) networkEntries.get (ssid);
		if (info == null)
		{
			info = new NetworkHistoryEntry (owner, ssid, 3);
			networkEntries.put (ssid, info);
		}
		return info;
	}

	/**
	 * Flush history.
	 */
	public final void flush ()
	{
		OmLog.info(AutoConnectManager.TAG,"flushing NetworkInfo cache");
		this.networkEntries.clear();
	}

	/**
	 * Determine if it ok to auto connect to the specified ssid, based on our history.
	 */
	public final boolean isAutoConnectable (WifiNetwork network , boolean wifiDirForcedAC)
	{
		DirectoryRecord directoryRecord = Config.getInstance(owner.context).getDirectoryRecord(network.getDirID());

		boolean forcedAutoConnect = (directoryRecord == null)? false : directoryRecord.getForcedAutoConnect();

		NetworkHistoryEntry info = getOrCreateInfo(network.ssid);

		boolean autoconnectable;
		boolean isDwelling = wifiDirForcedAC
							? info.isDwelling(this.authDwellTime, wifiDirForcedAC)
							: info.isDwelling(this.dwellTime, wifiDirForcedAC);

		if (wifiDirForcedAC)
		{
			// for this to be true it must be dwelling +
			// it must be AutoConnectable (configured) +
				// not (needs credetials but credentials are not set) +
					// config dr has forced autoconnect
			autoconnectable = ( isDwelling && network.isAutoConnectable() &&
						   (!network.requiresCredentials() || this.owner.credentialsSet) &&
						   forcedAutoConnect
						);
		}
		else
		{
			// for this to be true it must be dwelling +
			// it must be AutoConnectable (configured) +
			// not (needs credetials but credentials are not set)
			autoconnectable = ( isDwelling && network.isAutoConnectable() &&
							   (!network.requiresCredentials() || this.owner.credentialsSet)
							);
		}

		OmLog.verbose(AutoConnectManager.TAG, String.format(
				"eval: %s %s isDwelling=%s AutoConnectable=%s sig=%d requiresAuth=%s forcedAC=%s DirForcedAC=%s",
				autoconnectable, network.ssid, isDwelling, network.isAutoConnectable(),
				network.signal, network.requiresAuthentication(),wifiDirForcedAC, forcedAutoConnect));
		return autoconnectable;
	}

	/**
	 * Process a scan result list.  Update the dwelling times and promote any returning
	 * to active from suspended that have been waiting long enough.
	 */
	public final void onScanResultAvailable (List scanResults)
	{
		long currentTime = System.currentTimeMillis();
		for (Iterator i = scanResults.iterator(); i.hasNext();)
		{
			WifiNetwork network = (WifiNetwork) i.next();
			NetworkHistoryEntry info = getOrCreateInfo (network.ssid);
			info.onScanResultAvailable(currentTime, network.signal > this.signalThreshold, network.signal > this.strongSignalThreshold);
		}

		// Remove any old entries.
		NetworkHistoryEntry info = null;
		for (Iterator i = this.networkEntries.values().iterator(); i.hasNext();)
		{
			info = (NetworkHistoryEntry) i.next();
			if (info.doMaintenance(currentTime, unsuspendDelay, purgeTime))
			{
				OmLog.info(AutoConnectManager.TAG,"purging " + info.ssid);
				i.remove();
			}
		}
	}

	/**
	 * Set a network's rank from our past connection history.
	 */
	public final void rankNetwork (WifiNetwork result)
	{
		NetworkHistoryEntry info = getOrCreateInfo (result.ssid);
		result.setRank(info.rank);
	}

	/**
	 * Apply a rank action to the history of this ssid.
	 */
	public final void recordConnectionEvent (WifiNetwork network , RankAction rankAction)
	{
		if (!network.ssidDefined() )
		{
			OmLog.warn(AutoConnectManager.TAG,"recordConnectionEvent: ssid not defined");
			return;
		}

		NetworkHistoryEntry info = getOrCreateInfo (network.ssid);

		if (rankAction != RankAction.NONE)
		{
			if (rankAction == RankAction.PROMOTE) info.promote();
			else if (rankAction == RankAction.DEMOTE) info.demote();
			else if (rankAction == RankAction.SUSPEND) info.suspend();
			else if (rankAction == RankAction.DISABLE) info.disable();
		}
		OmLog.info(AutoConnectManager.TAG,"Network:  " + network.ssid + " Action:  " + rankAction.toString() + " New Rank:  " + info.rank);

	}

	@Override
	public final String toString()
	{
		StringBuffer buf = new StringBuffer (512);
		buf.append("### AutoConnectMgr history\n");
		for (Iterator i = this.networkEntries.values().iterator(); i.hasNext();)
		{
			NetworkHistoryEntry info = (NetworkHistoryEntry) i.next();
			buf.append (info.toString() + "\n");
		}
		return buf.toString();
	}
}
