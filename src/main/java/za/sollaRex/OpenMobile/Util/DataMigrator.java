/*
 * Decides, once per launch through handleDataMigration, how to bring stored app data up to the
 * current client base version. It infers the previous version from preferences and legacy database
 * files, and infers an activation state. It then treats the run as already migrated, fresh
 * install, downgrade or upgrade. Each branch may clear preferences, convert stored values, run
 * database upgrade checks, start an asynchronous bundle load through BundleLoadRunnable, and
 * decide whether to announce that provisioning completed. Once init has registered the singleton,
 * provisioning callbacks record the current version on success and unregister the listener once
 * that version is detected.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import za.sollaRex.OpenMobile.Hotspot.HotspotContentProvider;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.database.BlacklistNetworkHelper;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.receivers.ProvisionCallback;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;
import za.sollaRex.OpenMobile.sqm.SqmHelper;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.Update.ProvisionUtil;

public final class DataMigrator implements ProvisionCallback {
	/**
	 * Base version values kept in preferences; 0 means nothing was recorded, and versionCurrent is
	 * what a fully migrated install records.
	 */
	private final int versionInitial = 0;
	private final int version1 = 1;

	private final int version2 = 2;

	private final int version3 = 3;
	private final int version4 = 4;
	private final int version5 = 5;
	/**
	 * Any recorded value below this one sends the install through the upgrade branch on its next
	 * run.
	 */
	private final int versionCurrent = version5;
	/**
	 * Package-private so BundleLoadRunnable can reach ProvisionManager with the same context;
	 * assigned only by the constructor.
	 */
	Context context = null;

	private static DataMigrator instance = null;

	/**
	 * Created by init and null until then; onProvisionCallback calls unregister on it.
	 */
	private ProvisionListener provisionRegistry = null;

	private DataMigrator(Context context) {
		this.context = context;
	}

	/**
	 * Returns the stored base version when it is non-zero. Otherwise a non-zero app data version
	 * code means 2, and an existing wifi_a.db or wifi_b.db means 1. For example, a stored 0, a
	 * data version code of 0 and an existing wifi_b.db yield 1; with neither file the result stays
	 * 0, which means a fresh install.
	 */
	private int detectClientVersion() {
		int detectedClientVersion = versionInitial;
		ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(context);
		detectedClientVersion = appPrefs.getClientBaseVersion();
		if (detectedClientVersion == versionInitial) {
			if (appPrefs.getAppDataVersionCode() != 0) {
				detectedClientVersion = version2;
			} else if (isOldClient()) {
				detectedClientVersion = version1;
			}
		}
		return detectedClientVersion;
	}

	/**
	 * Checks for either legacy database file under the fixed /data/data/<package>/databases path;
	 * a null context logs an error and counts as not old.
	 */
	private boolean isOldClient() {
		boolean oldClient = false;
		Context context = this.context;
		if (context == null) {
			OmLog.e("OM.DataMigration", "No valid context");
			oldClient = false;
		} else {
			String patha = "/data/data/" + context.getPackageName() + "/databases/wifi_a.db";
			String pathb = "/data/data/" + context.getPackageName() + "/databases/wifi_b.db";
			File isFileA = new File(patha);
			File isFileB = new File(pathb);
			OmLog.i("OM.DataMigration", String.format("existance: wifi_a.db=%s wifi_b.db=%s", isFileA.exists(), isFileB.exists()));
			oldClient = (isFileA.exists() || isFileB.exists());
		}
		return oldClient;
	}

	/**
	 * Wraps the app-private directory of the given name and the matching OM/<name> path under the
	 * SD app directory, then calls copyDir on the first with the second as argument. Any failure
	 * is logged and swallowed, so migration carries on.
	 */
	private void migrateDirectory(String directoryName) {
		try {
			CopyableFile assetFile = new CopyableFile(context.getDir(directoryName, Context.MODE_PRIVATE).toString());
			CopyableFile destDir = new CopyableFile(StoragePaths.getSdAppDirPath(this.context) + "OM/" + directoryName);
			assetFile.copyDir(destDir);
		} catch (FileNotFoundException ex) {
			OmLog.e("OM.DataMigration", String.format("Failed to migrate %s directory: %s", directoryName, ex.getMessage()));
		} catch (Exception ex) {
			OmLog.e("OM.DataMigration", String.format("Failed to migrate %s directory: %s", directoryName, ex.getMessage()));
		}
	}

	/**
	 * Serves both fresh installs and downgrades: it wipes application and user preferences,
	 * records the current app version code, and starts a bundle load only for a non-default
	 * profile bundle. It always returns false, so no provisioning-completed broadcast follows.
	 */
	private boolean handleFreshInstall(boolean isProfileBundlePresent) {
		OmLog.i("OM.DataMigration", "handleFreshInstall");
		clearPreferences();
		ApplicationPrefs.getInstance(context).storeCurrentAppVersionCode();
		if (isProfileBundlePresent) {
			startBundleLoad();
		}
		return false;
	}

	/**
	 * Runs ProvisionManager.loadFromBundle on a separate named thread and returns at once, so the
	 * caller keeps going while the bundle loads.
	 */
	private void startBundleLoad() {
		CrashAwareThread loadFromBundle = new CrashAwareThread(new BundleLoadRunnable(this), "OM.DataMigration.loadFromBundle");
		loadFromBundle.start();
	}

	private void clearPreferences() {
		OmLog.i("OM.DataMigration", "cleanPreferences");
		ApplicationPrefs.getInstance(context).clearPrefs();
		UserPrefs.getInstance(context).clearPrefs();
	}

	/**
	 * Lazily creates the single instance; the context from the first call is kept and later
	 * arguments are ignored.
	 */
	public static synchronized DataMigrator getInstance(Context context) {
		if (instance == null) {
			instance = new DataMigrator(context);
		}
		return instance;
	}

	/**
	 * Reads the previous version before anything else, because the final step overwrites it with
	 * versionCurrent whenever the two differ.
	 */
	public final void handleDataMigration() {
		ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(context);
		int clientBaseVersion = detectClientVersion();
		boolean profileBundlePresent = ProvisionUtil.isNonEmptyProfilePresent(context);
		// Both flags need a non-empty profile, and the default-bundle preference decides which one
		// is set; only the upgrade path for activation state 1 loads a test bundle.
		boolean isProfileBundle = (profileBundlePresent && !appPrefs.isDefaultBundle());
		boolean isTestBundle = (profileBundlePresent && appPrefs.isDefaultBundle());

		boolean startProvision = false;

		// activation states: 0 = none, 1 = default, 2 = complete
		int activeState = appPrefs.getAppActivatedState();
		// With no stored activation, the state is inferred: either the client-activated flag or a
		// non-empty wifi networks table means 2. The inferred value lives only in activeState and
		// is saved at the end only when startProvision is true.
		if (activeState == 0) {
			int recCnt = WifiNetworkHelper.getInstance(context).getRecordCount();
			int updateRecCnt = WifiNetworkHelper.getUpdateInstance(context).getRecordCount();
			OmLog.i("OM.DataMigration", String.format("recCnt=%d updateRecCnt=%d", recCnt, updateRecCnt));
			// An empty main table alongside a non-empty update table makes the two instances swap
			// before the table is counted again below.
			if ((recCnt == 0) && (updateRecCnt > 0)) {
				OmLog.i("OM.DataMigration", "swapInstances to patch lost preferences issue from pre 2.2 clients");
				WifiNetworkHelper.swapInstances(context);
			}
			if (appPrefs.isClientActivated() == true) {
				OmLog.i("OM.DataMigration", "isClientActivated()=true");
				activeState = 2;
			} else {
				// Check for wifi networks DB non-empty
				recCnt = WifiNetworkHelper.getInstance(context).getRecordCount();
				OmLog.i("OM.DataMigration", String.format("recCnt=%d", recCnt));
				if (recCnt > 0) {
					OmLog.i("OM.DataMigration", "non-empty db, setting to ACTIVATED_COMPLETE");
					activeState = 2;
				}

				// Check for Blacklist list loading
				recCnt = BlacklistNetworkHelper.getInstance(context).getBLRecordCount();
				OmLog.i("OM.DataMigration", String.format("Blacklist Networks - recCnt=%d", recCnt));
				if (recCnt > 0) {
					OmLog.i("OM.DataMigration", "Blacklist networks are available");
				} else {
					OmLog.w("OM.DataMigration", "Unable to load blacklist networks");
				}
			}
		}
		OmLog.i("OM.DataMigration", String.format("handleDataMigration: isProfileBundle=%s isDefaultBundle=%s clientBaseVersion=%d", isProfileBundle,
				isTestBundle, clientBaseVersion));

		if (clientBaseVersion == versionCurrent) {
			// already migrated
			int activatedState = appPrefs.getAppActivatedState();
			OmLog.i("OM.DataMigration", "handleAlreadyMigrated");
			if (isProfileBundle) {
				startBundleLoad();
				startProvision = false;
			} else {
				if (activatedState != 0) {
					WifiNetworkHelper.checkDbUpgrade(context);
					BlacklistNetworkHelper.checkDbUpgrade(context);

					startProvision = true;
				}
			}
		} else if (clientBaseVersion == versionInitial) {
			// fresh install
			startProvision = handleFreshInstall(isProfileBundle);
		} else if (clientBaseVersion > versionCurrent) {
			// downgrade
			OmLog.i("OM.DataMigration", "handleDowngrade");
			// A recorded version above versionCurrent, such as 6, is handled exactly like a fresh
			// install.
			startProvision = handleFreshInstall(isProfileBundle);
		} else if (clientBaseVersion < versionCurrent) {
			// upgrade

			UserPrefs userPrefs = UserPrefs.getInstance(context);

			// Versions 1 to 3 store the usage limit as an int, which is rewritten as a float; for
			// example 500 becomes 500.0.
			if (clientBaseVersion <= version3) {
				OmLog.i("OM.DataMigration", "Migrating usage limit from older client version (2.8 and below)");
				userPrefs.setMdsUsageLimit(Integer.valueOf(userPrefs.getMdsUsageLimitInt()).floatValue());
			}

			SqmHelper.getInstance(context).handleMigration();

			OmLog.i("OM.DataMigration", "handleUpgrade: getAppActivatedState=" + ApplicationPrefs.getAppActivatedStateString(activeState));

			// Only version 1 reaches this step, because version 0 never enters the upgrade branch;
			// it moves the LOG directory here.
			if (clientBaseVersion <= version1) {
				OmLog.i("OM.DataMigration", "copying logs to internal storage");
				migrateDirectory("LOG");
			}

			// Never-activated installs are reset the same way as handleFreshInstall, but only
			// after the version-specific conversions above.
			if (activeState == 0) {
				OmLog.i("OM.DataMigration", "upgradeFromNoActivation");
				// not yet activated.
				clearPreferences();

				ApplicationPrefs.getInstance(context).storeCurrentAppVersionCode();

				if (isProfileBundle) {
					startBundleLoad();
				}
				startProvision = false;
			} else if (activeState == 2) {
				OmLog.i("OM.DataMigration", "upgradeFromActivatedComplete");

				UserPrefs mainPrefs = UserPrefs.getInstance(context);
				// The old password is read before clearUserCredData so that it survives the wipe
				// and is written back through setPassword.
				if (clientBaseVersion <= version3) {
					OmLog.i("OM.DataMigration", "Migrating password from older client version (2.8 and below)");
					String encryptedPassword = mainPrefs.getPasswordOld();
					mainPrefs.clearUserCredData();
					mainPrefs.setPassword(encryptedPassword);
				}
				mainPrefs.setOfflineDLUpgradeStatus(true);

				HotspotContentProvider.checkDbUpgrade(context);

				if (isProfileBundle) {
					startBundleLoad();
					startProvision = false;
				} else {
					WifiNetworkHelper.checkDbUpgrade(context);
					BlacklistNetworkHelper.checkDbUpgrade(context);
					// For version 1 clients the Profile, SQM and LOG directories are moved and the
					// config is reloaded; only a valid config marks the install fully activated
					// and triggers ProvisionManager.doUpdate.
					if (clientBaseVersion <= version1) {
						OmLog.i("OM.DataMigration", "copying profile to internal storage");

						migrateDirectory("Profile");
						migrateDirectory("SQM");
						migrateDirectory("LOG");
						// go on and do provision
						Config config = Config.getInstance(context);
						config.loadConfig();
						boolean isValid = config.isValid();
						OmLog.i("OM.DataMigration", "copyProfileToInternalStorage: " + isValid);
						if (isValid) {

							ApplicationPrefs.getInstance(context).setActivatedState(2);
							final ProvisionManager provisionManager = ProvisionManager.getInstance(context);
							provisionManager.doUpdate();
						}
					}
					startProvision = true;
				}
			} else {
				// States other than 0 and 2 land here, and only state 1 gets the upgrade steps.
				// Every such state still sets startProvision, so its state is saved at the end.
				if (activeState == 1) {
					OmLog.i("OM.DataMigration", "upgradeFromActivatedDefault");

					UserPrefs mainPrefs = UserPrefs.getInstance(context);
					mainPrefs.setOfflineDLUpgradeStatus(true);
					HotspotContentProvider.checkDbUpgrade(context);
					if (isProfileBundle || isTestBundle) {
						startBundleLoad();
					} else {
						WifiNetworkHelper.checkDbUpgrade(context);
						BlacklistNetworkHelper.checkDbUpgrade(context);
					}
				}
				startProvision = true;
			}
		}

		// Any non-current version, including fresh installs and downgrades, has its SD app
		// directory deleted and then records versionCurrent, so the next run takes the
		// already-migrated branch. A failed delete is only logged, and the version is recorded
		// anyway.
		if (clientBaseVersion != versionCurrent) {

			String sdcardDataDir = StoragePaths.getSdAppDirPath(context);
			OmLog.i("OM.DataMigration", "cleanSdcard: " + sdcardDataDir);

			try {
				CopyableFile delFileOrDir = new CopyableFile(sdcardDataDir);
				boolean result = delFileOrDir.delete();
				if (result == false) {
					OmLog.i("OM.DataMigration", "Failed to clean up");
				}
			} catch (Exception e) {
				OmLog.e("OM.DataMigration", "Exception: " + e.getMessage());
			}

			appPrefs.setClientBaseVersion(versionCurrent);
		}

		// Broadcasts a successful PROVISION_COMPLETED step, then saves the possibly inferred
		// activation state and reloads the config.
		if (startProvision)

		{
			OmLog.i("OM.DataMigration", "sending PROVISION_COMPLETED");

			ProvisionManager provisionManager = ProvisionManager.getInstance(context);
			provisionManager.sendProvisionIntent(ProvisionStep.PROVISION_COMPLETED, ProvisionResult.SUCCESS);

			appPrefs.setActivatedState(activeState);
			Config config = Config.getInstance(context);
			config.loadConfig();
		}

	}

	/**
	 * Must be called before any provisioning callbacks can arrive; it also creates the registry
	 * that onProvisionCallback later unregisters.
	 */
	public final void init() {
		provisionRegistry = new ProvisionListener();
		provisionRegistry.register(this);
	}

	@Override
	public final void onProvisionCallback(OMProvisionEvent event) {
		if (event != null) {
			ProvisionStep step = event.getOperationState();
			ProvisionResult result = event.getResult();

			// Only a successful PROVISION_COMPLETED event records versionCurrent, and only while a
			// different version is still detected.
			if (step == ProvisionStep.PROVISION_COMPLETED && result == ProvisionResult.SUCCESS) {
				if (detectClientVersion() != versionCurrent) {
					// case provision is success then set version code to
					// versionCurrent
					ApplicationPrefs.getInstance(context).setClientBaseVersion(versionCurrent);
					OmLog.i("OM.DataMigration", "set version:", versionCurrent);
				}
			}

		}
		// Runs for every callback, including a null event; once the detected version is current
		// the listener is removed, so no later provisioning events reach this object.
		if (detectClientVersion() == versionCurrent) {

			// unregister receiver once migrated
			OmLog.d("OM.DataMigration", "unregister provision receiver");
			provisionRegistry.unregister();
		}
	}

}
