/*
 * Supplies device location through the platform LocationManager. The manager, interval,
 * displacement, update type and the latitude, longitude and provider fields are inherited from
 * BaseLocationService. registerUpdates subscribes this object to both network and GPS updates.
 * Each fix goes to onLocationChanged, which stamps the time, replaces the "locationInfo"
 * diagnostics accumulator and broadcasts an OMLocationEvent. Unless the update type is ALWAYS, the
 * first fix unregisters the listener. getLastLocation gives a one-off cached fix from the best
 * enabled provider.
 */
package za.sollaRex.OpenMobile.osplugin.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMLocationEvent;

final class LegacyLocationService extends BaseLocationService implements LocationListener//android.location.LocationListener
{
    private final String TAG = "OM.LegacyLocationService";

	public LegacyLocationService(Context context)
	{
        super(context);
	}

	public String getBestProvider()
    {
    	String provider = null;
    	
        // With no power or accuracy requirement, any enabled provider qualifies, because
        // enabledOnly is true; the result is null when none is enabled.
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);
        
        provider = locationManager.getBestProvider(criteria, true);
        
        OmLog.info(TAG, "getBestProvider() = "+ provider);
        
        return provider;
    }


	@Override
	public Location getLastLocation()
	{
		String provider = getBestProvider();
		
		Location lastLocation = null;
		
		// A null provider skips the query, so the method returns null; a thrown exception is only
		// logged and also yields null.
		if(provider != null)
		{
			try
			{
				lastLocation = locationManager.getLastKnownLocation(provider);
			}
			catch(Exception ex)
			{
				OmLog.info(TAG, "getLastLocation "+ ex.getMessage());
			}
		}
		
		return lastLocation;
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}

	@Override
	public void onLocationChanged(Location location)
	{
		this.locationRetrievalTime = System.currentTimeMillis();
		
        // The published values are read from the inherited latitude, longitude and provider fields
        // after these three calls on this fix.
        getLat(location);
        getLong(location);
        getProvider(location);
    
    	// Publish location info
		CompositeAccumulator locationAccumulator = new CompositeAccumulator("locationInfo");
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("latitude", latitude));
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("longitude", longitude));
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("locationSource", provider));
		AccumulatorRegistry.getInstance().replaceAccumulator("locationInfo", locationAccumulator);
		EventCenter.getInstance().broadcast(new OMLocationEvent(latitude, longitude, provider, this.locationRetrievalTime));
    	OmLog.info(TAG, "onLocationChanged, Latitude:", latitude, ", Longitude: ", longitude, ", mProvider: ", provider);
        
		// Both providers share this one listener, so in single-update mode the first fix from
		// either provider removes both registrations.
		if(this.updateType != LocationUpdateType.ALWAYS)
		{	
			unregisterUpdates();
		}
	}

	@Override
	public void registerUpdates(boolean singleUpdate)
	{
		// Once the update type is ALWAYS, later calls keep it, whatever singleUpdate is.
		if(this.updateType != LocationUpdateType.ALWAYS)
		{
			this.setUpdateType(singleUpdate);
		}
		
		// Each provider has its own try block, so a failure on the network provider still lets GPS
		// register.
		try
		{
			OmLog.info(TAG, "registerUpdates.");	
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, this.smallestDisplacement, this);
		}
		catch (Exception ex)
		{
			OmLog.info(TAG, "registerUpdates network "+ ex.getMessage());
        }
		
		try
		{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, this.smallestDisplacement, this);
		}
		catch (Exception ex)
		{
			OmLog.info(TAG, "registerUpdates gps "+ ex.getMessage());
        }
	}

	@Override
	public void unregisterUpdates()
	{
		// Removes this listener from every provider it was registered with.
		locationManager.removeUpdates(this);
		OmLog.info(TAG, "removeUpdates.");
	}
}
