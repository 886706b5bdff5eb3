package za.sollaRex.OpenMobile.Util;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Update.ProvisionUtil;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ConfigType;
import za.sollaRex.OpenMobile.config.StorageLocation;

public final class OmConfigMigrator {
	/**
	 * Copies files from source directory to target directory on the list of files.
	 */
	private static void copyFilesTo(CopyableFile source, CopyableFile target, List<String> list) {
		if (!target.exists())
			target.mkdirs();

		OmLog.info("OM.OMConfigMigrator", "Copying files to " + target.getPath());

		for (String file : list) {
			try {
				// A failed copy is printed and the loop goes on, so the target may end up with
				// only some of the files.
				new CopyableFile(target.getPath() + File.separator + file).copyFile(new File(source, file));
				OmLog.debug("OM.OMConfigMigrator", "Copied " + file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * All files in list are deleted!!
	 */
	private static void deleteFiles(File... list) {
		for (File file : list) {
			CopyableFile cf = new CopyableFile(file.getPath());
			if (cf.exists()) {
				cf.delete();
			}
		}
	}

	// True if the directory holds nothing but dummy.txt.
	private static boolean hasOnlyDummyFile(File dir) {
		boolean bret = false;
		String[] list = dir.list();
		// Exactly one entry named dummy.txt gives true; an empty directory, or ["dummy.txt",
		// "a.xml"], gives false.
		if (list.length <= 1) {
			if (list.length == 1) {
				if (list[0].equals("dummy.txt")) {
					bret = true;
				}
			}
		}
		return bret;
	}

	/*
	 * copyPartnerFiles
	 * copy the partner config files from source to target directory
	 */
	private static boolean copyPartnerFilesFrom(CopyableFile from, CopyableFile to) {
		boolean ret = false;
		List<String> partnerFiles = listPartnerFiles(from);
		int fileCount = partnerFiles.size();
		// True once at least one partner file is listed, even if some copies then fail.
		if (fileCount > 0) {
			copyFilesTo(from, to, partnerFiles);
			ret = true;
		}
		OmLog.info("OM.OMConfigMigrator", "copyOnlyPartnerFiles from:",
				from, " to ", to,
				" .Count=", fileCount,
				" .Result=", ret);

		return ret;
	}

	private static List<String> listPartnerFiles(File src) {
		// list() gives null when src is not a readable directory, which leaves the list empty.
		String[] partnerFiles = src.list(new PrefixFilter("Partner"));
		List<String> filesList = new LinkedList<String>();
		if (partnerFiles != null) {
			filesList = new LinkedList<String>(Arrays.asList(partnerFiles));
			// Dependent files are looked up from the Partner names and appended after them.
			filesList.addAll(NotificationsManager.getDependentPartnerFiles(src.getPath(), filesList));
		}
		return filesList;
	}

	/*
	 * copyAllFiles
	 * Copy all files from source into target dir
	 */
	private static void copyAllFilesFrom(CopyableFile from, CopyableFile to) {
		String[] list = from.list();
		if (list != null) {
			copyFilesTo(from, to, Arrays.asList(list));
		}
	}

	/*
	 * Migrates the omconfig and partner config files to the app bundle paths
	 * and removes the temporary and old config directories afterwards.
	 */
	public static boolean migrateFiles(Config config, CopyableFile tempOmConfigFilesDir,
			CopyableFile tempPartnerConfigFilesDir) {
		// Order matters: app_omConfigDir is still read by the partner branch, so the old and temp
		// directories are deleted only at the end.
		try {
			// Directory holding the omconfig files of previous client versions.
			CopyableFile app_omConfigDir = new CopyableFile(App.getContext().getDir(
					"omconfig", Context.MODE_PRIVATE).getPath());

			OmLog.info("OM.OMConfigMigrator", "app_omConfigDir=", app_omConfigDir, ", tempOmConfigFilesDir=",
					tempOmConfigFilesDir, " ,tempPartnerConfigFilesDir=", tempPartnerConfigFilesDir);

			Context upgradeCtx = App.getContext();
			ApplicationPrefs upgradePrefs = ApplicationPrefs.getInstance(upgradeCtx);
			boolean profilePresent = (ProvisionUtil.isNonEmptyProfilePresent(upgradeCtx) && !upgradePrefs.isDefaultBundle());

			boolean omConfigOnly = false;
			// Only when no non-default profile exists and the temp omconfig dir holds just
			// dummy.txt are the old omconfig files kept.
			if (!profilePresent && hasOnlyDummyFile(tempOmConfigFilesDir)) {
				// No new client files exist to be copied; keep the old omconfig files.
				omConfigOnly = true;
			}

			CopyableFile appBundle_OmConfigDir = new CopyableFile(config
					.makeConfigPath(StorageLocation.Bundle, ConfigType.OmConfig, ""));
			if (omConfigOnly) {
				boolean result = false;
				// Try to copy old omconfig files if exists
				if (app_omConfigDir.exists()) {
					copyAllFilesFrom(app_omConfigDir, appBundle_OmConfigDir);
					result = true;
				}
				if (result) {
					OmLog.info("OM.OMConfigMigrator", "Copied all pre 210 bundled files.");
				} else {
					OmLog.info("OM.OMConfigMigrator", "Previous versions files have been left untouched.");
				}
			} else {
				// Copy all OMconfig files sitting in tempOmConfigFilesDir to
				// permanent storage as the latest client files are sitting there.
				deleteFiles(new File[] { appBundle_OmConfigDir });
				// The bundle directory was deleted just before; copyFilesTo recreates it when
				// missing.
				copyAllFilesFrom(tempOmConfigFilesDir, appBundle_OmConfigDir);
				OmLog.info("OM.OMConfigMigrator", "Copied latest files to AppBundle_Omconfig.");
			}

			// Copy the PartnerConfig files to permanent storage.
			Context partnerUpgradeCtx = App.getContext();
			CopyableFile appBundle_partnerConfigDir = new CopyableFile(config
					.makeConfigPath(StorageLocation.Bundle, ConfigType.PartnerConfig, ""));
			boolean partnerPresent;
			ApplicationPrefs partnerUpgradePrefs = ApplicationPrefs.getInstance(partnerUpgradeCtx);
			partnerPresent = (ProvisionUtil.isNonEmptyProfilePresent(partnerUpgradeCtx) && !partnerUpgradePrefs.isDefaultBundle());
			if(partnerPresent){
				deleteFiles(new File[] { appBundle_partnerConfigDir });				
				// A temp partner dir holding only dummy.txt brings no partner files, so Partner
				// files are taken from the temp omconfig dir.
				if (hasOnlyDummyFile(tempPartnerConfigFilesDir)) {
					//Copy the Partner files out of the temp omconfig dir
					copyPartnerFilesFrom(tempOmConfigFilesDir, appBundle_partnerConfigDir);
				} else {
					copyAllFilesFrom(tempPartnerConfigFilesDir, appBundle_partnerConfigDir);
					OmLog.info("OM.OMConfigMigrator", "Copied Latest files to AppBundle_Partnerconfig.");						
				}
			} 
			else{
				// Without a non-default profile, old partner files come from app_omConfigDir only
				// when neither temp dir brings new files. If none are found there, the bundle
				// partner dir is left as it is.
				if (hasOnlyDummyFile(tempPartnerConfigFilesDir)) {
					// No new client Partner files exist to be copied.
					if (hasOnlyDummyFile(tempOmConfigFilesDir)) {
						//1.Try to copy old Partner files from old path / app_omConfig
						if (true == copyPartnerFilesFrom(app_omConfigDir, appBundle_partnerConfigDir)) {
							OmLog.info(
									"OM.OMConfigMigrator",
									"Retaining partner configurations of previous client version.Partner files are copied from app_omConfig to partnerConfig");
						} else {
							OmLog.info(
									"OM.OMConfigMigrator",
									"Retaining partner configurations of previous client version.Partner files left AS IS");
						}
					} else {
						//2. Copy the Partner files from the new path/temp storage.
						deleteFiles(new File[] { appBundle_partnerConfigDir });
						if (true == copyPartnerFilesFrom(tempOmConfigFilesDir, appBundle_partnerConfigDir)) {
							OmLog.info(
									"OM.OMConfigMigrator",
									"Copied new partner configurations from omconfig. Partner files are copied from omconfig to partnerConfig");
						}
					}
				}
				else {
					deleteFiles(new File[] { appBundle_partnerConfigDir });
					copyAllFilesFrom(tempPartnerConfigFilesDir, appBundle_partnerConfigDir);
					OmLog.info("OM.OMConfigMigrator", "Copied latest files to AppBundle_Partnerconfig.");
				}
			}
			
			// Remove the temporary and old config directories
			deleteFiles(tempOmConfigFilesDir, tempPartnerConfigFilesDir, app_omConfigDir);
		} catch (Exception e) {
			OmLog.error("OM.OMConfigMigrator", "Exception occurred while migrating files" + e.getMessage());
		}
		// Callers get true in every case; exceptions are only logged.
		return true;
	}

	/**
	 * Migrate partner files out of omConfig directory into its own separate
	 * directory
	 * 
	 * @param config
	 * @param storageLocation
	 * @return true if any partner files were found
	 */
	public static boolean migratePartnerFiles(Config config, StorageLocation storageLocation) {
		CopyableFile omConfigDir = new CopyableFile(config.makeConfigPath(storageLocation, ConfigType.OmConfig, ""));

		List<String> partnerConfigFiles = listPartnerFiles(omConfigDir);
		// Counts listed partner files, not successful copies.
		boolean partnerFilesMigrated = (partnerConfigFiles.size() > 0);
		if (partnerFilesMigrated) {
			String partnerPath = config.makeConfigPath(storageLocation, ConfigType.PartnerConfig, "");
			copyFilesTo(omConfigDir, new CopyableFile(partnerPath), partnerConfigFiles);
			OmLog.info("OM.OMConfigMigrator", "Migrated partner files to " + partnerPath);
		}

		return partnerFilesMigrated;
	}
}
