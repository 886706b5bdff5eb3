/*
 * Runs on the background thread that UsageHelper.process starts when maintenance is due. It purges
 * the recent-connection, per-app and per-network stores and consolidates both usage stores up to
 * today. The maintenance time is stamped last.
 */
package za.sollaRex.OpenMobile.usage;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

final class DbMaintenanceTask implements Runnable {

	final UsageHelper usageHelper;
	
	final ApplicationPrefs maintenanceState;

	DbMaintenanceTask(UsageHelper usageHelper, ApplicationPrefs maintenanceState) {
		this.usageHelper = usageHelper;
		this.maintenanceState = maintenanceState;
	}
	
	@Override
	public final void run() {
		OmLog.info("OM.UsageHelper", "checkDbMaintenance: purging/consolidating db");
		usageHelper.recentConnectionsDb.purge(500);

		usageHelper.mobileUsageDb.purge(40);
		usageHelper.networkUsageDb.purge(200);
		String todayString = BillingDates.getCurrentDateString();
		usageHelper.mobileUsageDb.consolidate(todayString);
		usageHelper.networkUsageDb.consolidate(todayString);

		// Stamped only after every purge and consolidate returns, so an exception above leaves
		// maintenance still due.
		maintenanceState.setLastDbMaintenanceTs();
	}

}
