/*
 * Fixed locations on external storage for resources, imports, stack-trace files and an archive.
 * All of them are built once from the external storage root when the class loads. getSdAppDirPath
 * picks a per-app folder by matching the package name.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.os.Environment;

import java.util.Locale;

public final class StoragePaths 
{
	/*
	 * Locations for logs and error files
	 */
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    
	public static final String resPath = externalStoragePath + "res/";
	public static final String rawPath = resPath + "raw/";
	/**
	 * Kept between calls, so a package name matching neither case gets whatever value an earlier
	 * call left here.
	 */
	private static String appDirPath = "";
	
    public static final String omDirPath = externalStoragePath + "OM/";
    
    public static final String omZipPath = externalStoragePath + "OM.zip";
    
    public static final String importPath = omDirPath + "Import/";
    
    public static final String stackTrace1Path = omDirPath + "stacktrace_1.txt";
    
    public static final String stackTrace2Path = omDirPath + "stacktrace_2.txt";
    
    public static String appName = "AcmeConnect";
    
    public static String getSdAppDirPath(Context context)
    {   
    	String packageName = context.getPackageName();
    	// Lowercasing with Locale.ENGLISH makes the match case-insensitive without depending on
    	// the device's locale.
    	if(packageName.toLowerCase(Locale.ENGLISH).equals("com.ipass.openmobile"))    	
    		appDirPath = externalStoragePath + "Acme/";
    	else if(packageName.toLowerCase(Locale.ENGLISH).equals("de.telekom.wifimobilize"))
    		appDirPath = externalStoragePath + "wifiMobilize/";
    	
    	return appDirPath;
    }
}
