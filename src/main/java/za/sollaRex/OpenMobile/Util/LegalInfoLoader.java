/*
 * Finds custom terms-of-use and privacy-policy files in the Custom folder of the app-private
 * Profile directory, using file names read from string resources when the object is built. The
 * path getters only build paths. The presence checks test whether the file exists and, as a side
 * effect, store the last checked path and File in the instance fields.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;

import java.io.File;

import za.sollaRex.OpenMobile.R;

public final class LegalInfoLoader {
	private String logTag = "OM.LegalInfoLoader";
	private String currentFilePath = null;
	private File currentFile = null;
	/**
	 * Read through App.getContext() at construction, so the application context must already be
	 * available when this class is instantiated.
	 */
	private String termsFileName = App.getContext().getResources().getString(R.string.terms_of_use_file_name);
	private String privacyFileName = App.getContext().getResources().getString(R.string.privacy_policy_file_name);

	private boolean isCustomFilePresent(String fileName) {
		// get custom file path
		currentFilePath = getCustomFilePath(fileName);
		currentFile = new File(currentFilePath);
		boolean customDir = true;

		if (currentFile.exists()) {
			OmLog.i(logTag, fileName + " file present at " + currentFilePath);
			customDir = true;
		} else// no custom file
		{
			OmLog.i(logTag, "No Custom files present");
			customDir = false;
		}
		return customDir;
	}

	private static String getCustomFilePath(String fileName) {
		return App.getContext().getDir("Profile", Context.MODE_PRIVATE) + "/Custom/" + fileName;
	}

	public final String getPrivacyFilePath() {
		return getCustomFilePath(privacyFileName);
	}

	public final String getTermsFilePath() {
		return getCustomFilePath(termsFileName);
	}

	public final boolean isPrivacyFilePresent() {
		return isCustomFilePresent(privacyFileName);
	}

	public final boolean isTermsFilePresent() {
		return isCustomFilePresent(termsFileName);
	}

	/**
	 * True if either file exists. The terms file is checked only when the privacy file is missing,
	 * so currentFile afterwards refers to whichever file was checked last.
	 */
	public final boolean showLegalInfo() {
		return (isCustomFilePresent(privacyFileName) || isCustomFilePresent(termsFileName));
	}
}
