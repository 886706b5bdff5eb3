/*
 * Static shortcuts for location state. getLastLocation goes through the helper from
 * ServiceLocator. isAnyProviderEnabled reports whether the GPS or network provider is on, caching
 * the LocationManager from Initializer on first use.
 */
package za.sollaRex.OpenMobile.osplugin.location;

import android.location.Location;
import android.location.LocationManager;

import za.sollaRex.OpenMobile.services.ServiceLocator;
import za.sollaRex.OpenMobile.osplugin.Initializer;

public final class LocationUtils
{
	public static Location getLastLocation()
	{
		return ServiceLocator.getLocationHelper().getLastLocation();
	}
	
	static LocationManager locationManager;
	public static boolean isAnyProviderEnabled()
	{
		boolean result = false;
		//Get location manager for checking enabled provider
		if(locationManager == null)
		{
			locationManager = Initializer.getInstance().getLocationManagerInstance();
		}
		
		//check gps provider
		if((locationManager == null) || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			if(locationManager == null)
			{
				locationManager = Initializer.getInstance().getLocationManagerInstance();
			}

			//Check network provider
			if( (locationManager == null) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
			{
				//Do nothing
			}
			else
			{
				result = true;
			}
		}
		else
		{
			result = true;
		}
		
		return result;
	}
}
