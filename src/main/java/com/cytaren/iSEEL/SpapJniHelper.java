/*
 * Wraps the native IpSpap library in a lazily created singleton. A static initializer tries to
 * load the library once and records the outcome in a flag. The log-config and encrypt wrappers
 * check that flag before calling native code, so a missing library yields -1 or an empty result
 * instead of an UnsatisfiedLinkError.
 */
package com.cytaren.iSEEL;

import android.util.Log;

public class SpapJniHelper
{
	private static boolean libraryLoaded = false;
	static SpapJniHelper instance = null;	
	
	public static SpapJniHelper getInstance() 
	{
		// The second null check inside the class lock stops two racing first callers from each
		// building an instance; later calls skip the lock.
		if (instance == null) {
			synchronized (SpapJniHelper.class) {
				if (instance == null) {
					instance = new SpapJniHelper();
				}
			}
		}
		return instance;
	}
	
	/** 
	 * Private constructor, use getInstance()
	 */ 
	private SpapJniHelper() 
	{
	}
	   
	/**
	 * Runs when the class initializes; a load failure is caught and logged, leaving libraryLoaded
	 * false, rather than thrown.
	 */
	static
	{
		try
		{
			System.loadLibrary("IpSpap");
			libraryLoaded = true;
			Log.i("OM.SpapJniHelper", "iSEEL library loaded successfully");
		}
		catch (UnsatisfiedLinkError e)
		{
			Log.e("OM.SpapJniHelper", "Unable to load iSEEL library - iSEEL will not be supported");
			libraryLoaded = false;
		}
	}
	
	/**
	 * Setup the logging for iSEEL
	 * @param fileLocAndName
	 * @param maxSize
	 * @return the native result, or -1 if the library is not loaded
	 */
	public int setLogConfigParams (String fileLocAndName, int maxSize)
	{
		int retVal = -1;

		if (libraryLoaded)
		{
			retVal = SetSpapLogConfig(fileLocAndName, maxSize);
		}
		else
			Log.e("OM.SpapJniHelper", "iSEEL library not loaded.setLogConfig Failed.");

		return retVal;
	}


	public IpSpapReturnInfo spapEncrypt(String points, String algId, String username, 
			String countryCode, String userMSISDN, 
			String dateTime, String password) {
		
		// When the library is absent, this freshly constructed object is returned, so callers
		// never receive null.
		IpSpapReturnInfo retInfo = new IpSpapReturnInfo();
	
		if (libraryLoaded)
		{
			retInfo = encrypt(points, algId, username, countryCode, 
					userMSISDN, dateTime, password);
		}
		else
			Log.e("OM.SpapJniHelper", "iSEEL library not loaded.Encrypt Failed.");
		
		return retInfo;	
	}

	/*
	 * Native iSEEL APIs
	 */
	public native IpSpapReturnInfo encrypt(String points, String algId, String username, String countryCode, 
			String userMSISDN, String dateTime, String password);
	public native IpSpapReturnInfo decrypt(String blob, String algId, String username, String countryCode, 
			String userMSISDN);
	public native int SetSpapLogConfig(String logFileLocAndName, int maxlog);
	
}
