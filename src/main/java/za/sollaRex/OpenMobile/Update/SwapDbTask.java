/*
 * Switches the client to a newly provisioned configuration and databases, resets the caches and
 * managers that read them, then sends an activation confirmation. The two flags choose whether the
 * Wi-Fi network and blacklist databases are swapped, and the Config swap and all resets run either
 * way. The confirmation reads the profile ID and version from the Config obtained after the swap.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.eventactions.EventActionsManager;
import za.sollaRex.OpenMobile.assess.NetworkAssessHelper;
import za.sollaRex.OpenMobile.config.BlacklistNetworkStore;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.IconCache;
import za.sollaRex.OpenMobile.config.IpassNwListCache;
import za.sollaRex.OpenMobile.database.BlacklistNetworkHelper;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;
import za.sollaRex.OpenMobile.policy.PolicyManager;

/**
 * 
 * Swap db flag procesing task
 * 
 */
final class SwapDbTask implements Runnable {
	final ProvisionHandler manager;
	private boolean swapDb;
    private boolean swapBlacklist;

	SwapDbTask(ProvisionHandler manager, boolean swapDb, boolean swapBlacklist) {
		this.manager = manager;
		this.swapDb = swapDb;
        this.swapBlacklist = swapBlacklist;
	}

	public final void run() {
		OmLog.i("OM.ProvisionManager",
				String.format("swapDbConfig: swapDb=%s", swapDb));
		if (swapDb) {
			WifiNetworkHelper.swapInstances(manager.updater.context);
		}

        if(swapBlacklist){
            OmLog.i("OM.ProvisionManager", "Swap BlacklistNetwork DB");
            BlacklistNetworkHelper.swapInstances(manager.updater.context);
        }

		// Config is swapped before the caches are cleared and the managers reinitialised, so they
		// rebuild against the new configuration.
		Config.swapInstances(manager.updater.context);
		IpassNwListCache.getInstance(manager.updater.context).clearCache();
        BlacklistNetworkStore.getInstance(manager.updater.context).clearCache();
		IconCache.getInstance().flush();
		NotificationsManager.getInstance().reinit();
		EventActionsManager.getInstance().reinit();
		PolicyManager.getInstance().reinit();
		NetworkAssessHelper.getInstance().setConfig();
		// The last-update time is recorded only after the swaps and resets have finished.
		manager.updater.appSettings.setLastUpdate();

		// Report back to the server on our activation
		Config config = Config.getInstance(manager.updater.context);

		// The confirmation passes the updater's pin and email with the status "Activated".
		manager.updater.sendActivationConfirm(config.getProfileID(),
				config.getProfileVersion(), manager.updater.pin, manager.updater.email,
				"Activated");
	}

}
