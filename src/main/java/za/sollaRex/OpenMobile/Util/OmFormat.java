package za.sollaRex.OpenMobile.Util;

import java.util.Locale;

/**
 * Collection of static methods for formatting strings.
 *
 */
public final class OmFormat {

	/**
	 * Convert '-' to ':' from MAC string<br/>
	 * Example:<br/>
	 * Before: 00-00-00-00-00-00<br/>
	 * After: 00:00:00:00:00:00
	 *
	 * @param macAddress MAC address
	 * @return String - the converted MAC address
	 */
	public static String convertToOMFormat(String macAddress) {
		if (null != macAddress && 0 != macAddress.length())
			return macAddress.replace('-', ':').toLowerCase(Locale.ENGLISH);
		return "";
	}
}
