package za.sollaRex.OpenMobile.Util;

/**
 * utility for conversion between signal units.
 *
 */
public final class SignalUtil
{	
	/**
	 * convert wifi RSSI to signal strength percentage.
	 * @param rssi
	 * @return signal strength percentage 
	 */
	public static int convertWifiDbmToPercentage (int rssi)
	{
		if (rssi <= -100)
		{
			OmLog.i("OM.ConversionUtil", "invalid signal: " + rssi);
			return 0;
		}
		
		int retVal = (100 + rssi) * 2;
				
		return retVal > 100? 100: retVal; 
	}
}
