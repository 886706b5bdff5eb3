/*
 * Reports a failed activation to analytics as an "activation"/"failed" event labelled with the
 * stored profile ID. It reads the updater's mode and context through the ProvisionHandler it is
 * built with, and does nothing while the updater is in update mode.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.config.UserPrefs;

/**
 * 
 * Track failures in the activation processing
 * 
 */
final class ActivationFailureTracker implements Runnable {
	final ProvisionHandler manager;

	ActivationFailureTracker(ProvisionHandler manager) {
		this.manager = manager;
	}

	ActivationFailureTracker(ProvisionHandler manager, byte unused) {
		this(manager);
	}

	public final void run() {
		if (!manager.updater.updateMode) {
			OmLog.i("OM.ProvisionManager", "track activation Error");
			UserPrefs prefs = UserPrefs.getInstance(
					manager.updater.context);
			String profileId = prefs.getProfileID();
			ClientTracker.sendEvent("activation", "failed", profileId, 1L);
		}
	}
}
