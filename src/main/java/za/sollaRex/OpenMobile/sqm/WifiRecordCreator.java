/*
 * Writes a WiFi start or stop record on its own named thread through the helper's
 * connectionHelper. For a start record, it can also upload connection records afterwards. A stop
 * record is written only while the helper's shared enabled flag is set. Writing it clears the
 * flag, which pairs each start with at most one stop.
 */
package za.sollaRex.OpenMobile.sqm;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

final class WifiRecordCreator extends CrashAwareThread {

	final SqmHelper manager;
	final boolean isStart;
	/**
	 * Used only for stop records; callers pass codes such as 1, 5 or -1500.
	 */
	final int stopReason;
	final boolean sendRecords;
	final CompositeAccumulator accumulator;
	final WifiNetwork network;

	public WifiRecordCreator(SqmHelper manager, boolean isStart, int stopReason, boolean sendRecords, CompositeAccumulator accumulator, WifiNetwork network) {
		super("OM.WifiRecordCreator");
		this.manager = manager;
		this.isStart = isStart;
		this.stopReason = stopReason;
		this.sendRecords = sendRecords;
		this.accumulator = accumulator;
		this.network = network;
	}

	@Override
	public final void run() {
		try {
			if (isStart) {
				manager.connectionHelper.createWifiStartRecord(accumulator, network);
				if (sendRecords) {
					// The upload comes after the start record is written, so the new record can be
					// part of the upload.
					manager.connectionHelper.sendConnectionRecords();
				}
			} else {
				// If enabled is false, nothing is written. For example, a DISCONNECTED after a
				// connection failure already cleared the flag, so no stop record is produced.
				if (manager.enabled) {
					manager.connectionHelper.createWifiStopRecord(stopReason, accumulator, network);
					manager.enabled = false;
				}
			}
		} catch (Exception e) {
			OmLog.error(SqmHelper.TAG, e);
		}
	}
}
