package za.sollaRex.OpenMobile.Util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collection of static methods for checking and formatting strings.
 *
 */
public class StringUtils
{
	/**
	 * @param str string to check
	 * @return true if the string is null or has no characters
	 */
	public static boolean isNullOrEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * @param str string to convert
	 * @return the string, or "" if it is null
	 */
	public static String null2Empty(String str)
	{
		return str == null ? "" : str;
	}

	/**
	 * Escape the characters which are not allowed in XML text and attributes.
	 * @param str string to escape
	 * @return the escaped string, or "" if it is null
	 */
	public static String XmlEscape(String str)
	{
		return null2Empty(str).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Convert an IPv4 address as held by WifiInfo/DhcpInfo (low byte first) to dotted form.
	 * @param ipAddress the address
	 * @return String - e.g. 192.168.1.1
	 */
	public static String ipAddressToString(int ipAddress)
	{
		return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
				+ ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff);
	}

	/**
	 * @param time time in milliseconds
	 * @param context context for the user's time format
	 * @return the time of day in the user's format
	 */
	public static String getTimeString(long time, Context context)
	{
		return getTimeString(new Date(time), context);
	}

	/**
	 * @param date date to format
	 * @param context context for the user's time format
	 * @return the time of day in the user's format
	 */
	public static String getTimeString(Date date, Context context)
	{
		return DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * @param date date to format
	 * @param context context for the user's date and time formats
	 * @return the date and time of day in the user's format
	 */
	public static String getDateTimeString(Date date, Context context)
	{
		return DateFormat.getDateFormat(context).format(date) + " " + getTimeString(date, context);
	}

	/**
	 * @param value number to format
	 * @return the number with at most two decimals
	 */
	public static String getDecimalString(double value)
	{
		return new DecimalFormat("0.##").format(value);
	}

	/**
	 * @param time time in milliseconds
	 * @return the time as yyyy-MM-dd HH:mm:ss in UTC
	 */
	public static String getTimeSqlInUTC(long time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(time));
	}

	/**
	 * @return the current time as yyyy-MM-dd HH:mm:ss in UTC
	 */
	public static String getCurrentTimeInUTC()
	{
		return getTimeSqlInUTC(System.currentTimeMillis());
	}

	/**
	 * @param networkType a TelephonyManager NETWORK_TYPE_* value
	 * @return the name of the mobile network type
	 */
	public static String networkType2String(int networkType)
	{
		switch (networkType)
		{
			case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
			case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
			case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
			case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
			case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
			case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
			case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
			case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
			case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
			case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
			case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
			case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
			case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
			case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
			case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
			default: return "UNKNOWN";
		}
	}
}
