/*
 * Parses strings into float or int values. When the text is not a valid number, it logs the error
 * and returns 0 instead of throwing.
 */
package za.sollaRex.OpenMobile.Util;

/**
 * Collection of static methods used to convert strings to numbers
 * 
 */
public final class NumberParser {
	public final static float getFloat(String stringToParse) {
		float retVal = 0.0F;
		try {
			retVal = Float.parseFloat(stringToParse);
		} catch (NumberFormatException ex) {
			OmLog.e(TAG, "NumberFormatException: ", ex.getMessage());
		}
		return retVal;
	}
	
	/**
	 * Integer.parseInt reports null as a NumberFormatException, so null input also returns 0. A
	 * parsed "0" cannot be told apart from a failure.
	 */
	public final static int getInteger(String stringToParse) {
		int retVal = 0;
		try {
			retVal = Integer.parseInt(stringToParse);
		} catch (NumberFormatException ex) {
			OmLog.e(TAG, "NumberFormatException: ", ex.getMessage());
		}
		return retVal;
	}

	private final static String TAG = "OM.NumberUtil";
}
