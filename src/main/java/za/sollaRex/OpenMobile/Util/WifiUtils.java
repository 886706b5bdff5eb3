/*
 * Small file-system and Wi-Fi helpers: free space on the data partition in megabytes, a private
 * app subdirectory created on demand, and a BSSID check against empty input and a list of invalid
 * values.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class WifiUtils {
	private static final String[] invalidBssids = { "00:00:00:00:00:00" };
	
	public static long freeMemory() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();

		// Whole megabytes, rounded down: 2,621,440 free blocks of 4096 bytes give 10,240.
		return (availableBlocks * blockSize) / (1024 * 1024);
	}

	public static File getSubDirectory(Context context, String storageDir, String subDir) {
		// Stays null when subDir is null or empty or when anything throws.
		File subDirectory = null;

		try {
			File directory = context.getDir(storageDir, Context.MODE_PRIVATE);
			if (!StringUtils.isNullOrEmpty(subDir)) {
				subDirectory = new File(directory, subDir);

				if (!subDirectory.exists()) {
					subDirectory.mkdirs();
				}
			}
		} catch (Exception e) {
		}

		return subDirectory;
	}

	/**
	 * Returns false for an empty or known invalid BSSID.
	 */
	public static boolean isValidBssid(String bssid) {

		try {
			if (StringUtils.isNullOrEmpty(bssid)) { return false; }
			for (String invalidBssid : invalidBssids) {
				if (bssid.equalsIgnoreCase(invalidBssid)) { return false; }
			}
		} catch (Exception e) {
			OmLog.error("OM.Util", e.getMessage());
		}
		
		return true;
	}
}
