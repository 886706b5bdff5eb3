/*
 * Background task that loads the provisioning bundle through the ProvisionManager obtained with
 * the migrator's context.
 */
package za.sollaRex.OpenMobile.Util;

import za.sollaRex.OpenMobile.Update.ProvisionManager;

final class BundleLoadRunnable implements Runnable {
	final DataMigrator migrator;

	BundleLoadRunnable(DataMigrator migrator) {
		this.migrator = migrator;
	}

	@Override
	public final void run() {
		ProvisionManager provisionManager = ProvisionManager.getInstance(migrator.context);
		provisionManager.loadFromBundle();
	}
}
