package za.sollaRex.OpenMobile.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static class to provide time stamps for connection records.
 *
 */
public final class TimeUtil
{
	/**
	 * @return the current time as yyyy-MM-dd HH:mm:ss in UTC
	 */
	public static String getCurrentTime()
	{
		return StringUtils.getCurrentTimeInUTC();
	}

	/**
	 * @return the current time as yyyy-MM-dd HH:mm:ss in the device's time zone
	 */
	public static String getCurrentDeviceTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
