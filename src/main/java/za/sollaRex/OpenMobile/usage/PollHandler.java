/*
 * Drives the poll loop: each message 1 reads and processes traffic counters, then queues the next
 * poll until stopPolling removes it.
 */
package za.sollaRex.OpenMobile.usage;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;

final class PollHandler extends Handler {
	
	final UsageHelper usageHelper;
	
	PollHandler(UsageHelper usageHelper) {
		this.usageHelper = usageHelper;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			OmLog.verbose("OM.UsageHelper", "POLLING_TRAFFIC_STATS");
			usageHelper.updateTrafficStats();
			usageHelper.schedulePoll();
			break;
		}
	}

}
