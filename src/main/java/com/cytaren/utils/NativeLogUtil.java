/*
 * Static methods that pass native-side log messages to OmLog under a tag prefixed with
 * "OM.Native."; logException joins the exception message (or "None") and its remaining strings,
 * separated by spaces.
 */
package com.cytaren.utils;

import com.cytaren.proguard.NonObfuscateable;

import za.sollaRex.OpenMobile.Util.OmLog;

public class NativeLogUtil implements NonObfuscateable
{
	public static void log(int level, String tag, String message)
	{
		OmLog.logEx(level, "OM.Native." + tag, String.format("%s", message)); 
	}
	
	public static void logException (int level, Exception e, String message, String latLong, String tag, String hotspots, String code, String speed)
	{
		OmLog.logEx(level, "OM.Native." + tag, 
				String.format("%s %s %s %s %s %s", 
				(e != null) ? e.getMessage() : "None", message, latLong,
				hotspots, code, speed));
	}
}
