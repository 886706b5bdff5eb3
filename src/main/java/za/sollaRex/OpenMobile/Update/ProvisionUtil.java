/*
 * Copies the profile archive bundled as a raw resource into the app's private download directory
 * and unpacks it. createProfileZip writes the resource to Open_Mobile_Profile.zip in that
 * directory. extractProfileZip later unzips that file into Profile_update through ZipUtil, so it
 * depends on a successful copy. isNonEmptyProfilePresent only checks that the resource has any
 * bytes. Failures are logged and reported as false instead of thrown.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.Util.ZipUtil;

/**
 * Provisioning utility functions.
 * <p>
 */
public final class ProvisionUtil
{
	static private final String	logTag				= "OM.ProvisionUtil";

	private static final String	PROFILE_ZIPFILE_NAME = "Open_Mobile_Profile.zip";

	public static boolean createProfileZip(Context appContext)
	{
		boolean result = false;
		FileOutputStream fstream = null;
		Resources resource = appContext.getResources();
		try
		{
			int size;
			byte buffer[] = new byte[1024 * 4];
			int len = 0;
			// getDir creates the directory if it is absent, so this check catches only a failed
			// creation.
			File outFile = appContext.getDir("download", Context.MODE_PRIVATE);
			if (!outFile.exists())
			{
				OmLog.error(logTag, "FAILED to create directory " +  outFile.getAbsolutePath());
				return result;
			}
			InputStream is = resource.openRawResource(R.raw.open_mobile_profile);
			if (is == null)
				return false;
			while (true)
			{
				size = is.read(buffer);
				if (size <= 0)
					break;
				// The output file is opened on the first non-empty read, so an empty resource
				// leaves no zip file behind.
				if (fstream == null)
				{
					fstream = new FileOutputStream(outFile + File.separator + PROFILE_ZIPFILE_NAME);
				}
				len += size;
				fstream.write(buffer, 0, size);

			}
			if (fstream != null)
				fstream.close();
			// len counts the copied bytes. Zero means nothing was copied, and the result stays
			// false.
			if (len > 0)
				result = true;
			if (result)
				OmLog.info(logTag, "extracted bundled profile");
			else
				OmLog.info(logTag, "bundle profile not found");
		}
		catch (Exception e)
		{
			OmLog.error(logTag, "createProfileZip " + e.getMessage());
		}
		return result;
	}

	public static boolean extractProfileZip(Context appContext)
	{
		String profileZipfile = "";
		File outFile = appContext.getDir("download", Context.MODE_PRIVATE);
		File inputFile = new File(outFile, PROFILE_ZIPFILE_NAME);
		// Only the file's existence is checked. When the file is absent the name stays empty,
		// which sends control to the not-found branch.
		if (inputFile.exists())
			profileZipfile = PROFILE_ZIPFILE_NAME;
		if (StringUtils.isNullOrEmpty(profileZipfile))
		{
			OmLog.info(logTag, "profile zip not found");
			return false;
		}
		else
		{
			OmLog.info(logTag, String.format("extracting file %s", profileZipfile));
			
			if (!ZipUtil.extractZipFile(appContext, "download", PROFILE_ZIPFILE_NAME, "Profile_update"))
			{
				OmLog.info(logTag, String.format("failed to extract %s", profileZipfile));
				return false;
			}
		}
		return true;
	}

	public static boolean isNonEmptyProfilePresent(Context appContext)
	{
		boolean result = false;
		if (appContext == null)
		{
			OmLog.error(logTag, "Application context is null");
		}
		else
		{
			try
			{
				Resources res = appContext.getResources();
				InputStream is = res.openRawResource(R.raw.open_mobile_profile);
				if (is != null)
				{
					byte buffer[] = new byte[1024 * 4];
					// Reads just the first 4 KB chunk. Reading one byte or more counts as a
					// profile being present.
					if (is.read(buffer) > 0)
						result = true;

					if (result)
						OmLog.info(logTag, "profile found");
					else
						OmLog.info(logTag, "profile NOT found");
				}
			}
			catch (Exception e)
			{
				OmLog.error(logTag, "isNonEmptyProfilePresent " + e.getMessage());
			}
		}
		return result;
	}
}
