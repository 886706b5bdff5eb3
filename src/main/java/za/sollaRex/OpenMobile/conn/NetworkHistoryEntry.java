package za.sollaRex.OpenMobile.conn;

import java.text.SimpleDateFormat;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Maintain the history of past connects to specific wifi networks defined by SSID.
 */
final class NetworkHistoryEntry
{
	final AutoConnectManager owner;

	String ssid;
	private long lastScanTime;
	private long dwellMillis;
	private long authDwellMillis;
	int rank;
	private long lastActionTime;
	private final long unsetValue;

	public NetworkHistoryEntry(AutoConnectManager owner, String ssid, int rank)
	{
		this.owner = owner;
		// marker for an unset dwell time
		this.unsetValue = -1000L;

		this.dwellMillis = this.unsetValue;
		this.authDwellMillis = this.unsetValue;
		this.ssid = ssid;
		this.rank = rank;
		lastActionTime = System.currentTimeMillis();
	}

	private static String formatTime(long when)
	{
		return new SimpleDateFormat("mm:ss").format(when);
	}

	public final void demote()
	{
		lastActionTime = System.currentTimeMillis();
		if (this.rank > 1) this.rank--;
		OmLog.info(AutoConnectManager.TAG,"demote " + this.ssid + " " + Integer.toString(this.rank));
	}

	public final void disable()
	{
		lastActionTime = System.currentTimeMillis();
		this.rank = 0;
		OmLog.info(AutoConnectManager.TAG,"disable " + this.ssid + " " + Integer.toString(this.rank));
	}

	/**
	 * Resets stale dwell times and unsuspends a suspended entry whose delay has passed.
	 * Returns true if this entry needs to be purged.
	 */
	public final boolean doMaintenance (long currentTime, long unsuspendDelay, long purgeTime)
	{
		// reset the Dwell time if the SSID was not found but its in the cache
		if (this.lastScanTime != currentTime) {
			this.dwellMillis = this.unsetValue;
			this.authDwellMillis = this.unsetValue;
		}
		if (this.rank == 1 && currentTime - this.lastActionTime > unsuspendDelay) {
			OmLog.info(AutoConnectManager.TAG,"unsuspending " + this.ssid);
			this.rank++;
		}
		// Return true if this entry needs to be purged.
		return (currentTime - this.lastScanTime > purgeTime);
	}

	public final boolean isDwelling (long dwellTime, boolean forcedAutoConnect)
	{
		return forcedAutoConnect ? this.authDwellMillis >= dwellTime : this.dwellMillis >= dwellTime;
	}

	public final void onScanResultAvailable (long currentTime, boolean signalStrongEnough, boolean authSignalStrongEnough)
	{

		if (signalStrongEnough) {
			if (this.dwellMillis == this.unsetValue) this.dwellMillis = 0L;
			else this.dwellMillis += (currentTime - this.lastScanTime);
		} else {
			this.dwellMillis = this.unsetValue;
		}

        if (authSignalStrongEnough) {
            if (this.authDwellMillis == this.unsetValue) this.authDwellMillis = 0L;
            else this.authDwellMillis += (currentTime - this.lastScanTime);
        } else {
            this.authDwellMillis = this.unsetValue;
        }
		this.lastScanTime = currentTime;
	}

	public final void promote()
	{
		this.lastActionTime = System.currentTimeMillis();
		this.rank = 3;
		OmLog.info(AutoConnectManager.TAG,"promote " + this.ssid + " " + Integer.toString(this.rank));
	}

	public final void suspend()
	{
		this.lastActionTime = System.currentTimeMillis();
		this.rank = 1;
		OmLog.info(AutoConnectManager.TAG,"suspend " + this.ssid + " " + Integer.toString(this.rank));
	}

	@Override
	public final String toString()
	{
		return String.format("%d s=%s r=%s dac=%d dfac=%d %s", this.rank, formatTime(this.lastScanTime),
				formatTime(this.lastActionTime), this.dwellMillis/1000L,
				this.authDwellMillis/1000L,this.ssid);
	}
}
