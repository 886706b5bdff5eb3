package za.sollaRex.OpenMobile.usage;

import za.sollaRex.OpenMobile.Util.SignalUtil;

/**
 * Accumulates the traffic of one network type from successive OS counter readings:
 * each update adds the difference to the previous reading.
 */
public final class TrafficCounter extends DataUsage {
	public static final String wifiLabel = "WiFi";
	public static final String mdsLabel = "MDS";
	public static final String WIFI = wifiLabel;
	public static final String MDS = mdsLabel;

	private final String label;
	private final String owner;
	private String networkName;
	private DataUsage lastCounters;
	private int signalStrength;

	public TrafficCounter(String label, String owner) {
		this.label = label;
		this.owner = owner;
	}

	public final void reset() {
		setBytesTx(0);
		setBytesRx(0);
	}

	/** Starts counting for a new connection, from the current OS counters. */
	public final void resetCounters(String networkName) {
		this.networkName = networkName;
		reset();
		lastCounters = new DataUsage();
		lastCounters.updateFromOs();
	}

	public final void setLastCounters(DataUsage last) {
		lastCounters = (last == null) ? null : new DataUsage(last.getBytesTx(), last.getBytesRx());
	}

	public final void updateCounters(DataUsage current) {
		if (lastCounters != null) {
			long tx = current.getBytesTx() - lastCounters.getBytesTx();
			long rx = current.getBytesRx() - lastCounters.getBytesRx();
			// the OS counters restart at zero after a reboot or an interface reset
			if (tx >= 0 && rx >= 0) {
				setBytesTx(getBytesTx() + tx);
				setBytesRx(getBytesRx() + rx);
			}
		}
		setLastCounters(current);
	}

	public final int getSignalStrength() {
		return signalStrength;
	}

	public final void setSignalStrength(int dBm) {
		signalStrength = dBm;
	}

	public final void setSignalLevel(int level) {
		signalStrength = level;
	}

	public final int getWiFiSignalPercentage() {
		return SignalUtil.convertWifiDbmToPercentage(signalStrength);
	}

	@Override
	public final String toString() {
		return String.format("%s(%s) %s %s", label, owner, networkName, super.toString());
	}
}
