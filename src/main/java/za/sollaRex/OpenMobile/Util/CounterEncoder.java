package za.sollaRex.OpenMobile.Util;

import java.util.Locale;

/**
 * Encodes the dialer counter for the session id.
 *
 */
public final class CounterEncoder
{
	/**
	 * @param counter the dialer counter
	 * @return the counter in base 36 (upper case), zero padded to 5 characters
	 */
	public static String getEncodedCounter(long counter)
	{
		String encoded = Long.toString(counter, 36).toUpperCase(Locale.US);
		while (encoded.length() < 5)
			encoded = "0" + encoded;
		return encoded;
	}
}
