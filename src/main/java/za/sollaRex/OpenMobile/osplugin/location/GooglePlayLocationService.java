/*
 * Delivers fixes through the Google Play services LocationClient. connect starts the client, then
 * onConnected registers a LocationRequest built from the inherited settings. onLocationChanged
 * stores the rounded fix, replaces the locationInfo diagnostics entry and broadcasts an
 * OMLocationEvent. Outside ALWAYS mode each fix unregisters the listener. Client calls check
 * isConnected first and, when it is false, log and call connect instead; errors are logged, not
 * thrown.
 */
package za.sollaRex.OpenMobile.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMLocationConnFailedEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;

final class GooglePlayLocationService extends BaseLocationService implements GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
{
	private static LocationClient client;

	private String tag = "OM.GooglePlayLocationService";



	public GooglePlayLocationService(Context context)
	{
		super(context);

		// Passing this twice routes onConnected, onDisconnected and onConnectionFailed here; the
		// client stays unconnected until connect runs.
		client = new LocationClient(context, this, this); 

	}

	@Override
	public void connect()
	{
		try
		{
			client.connect();
			OmLog.info(tag, "connect");
		}
		catch (Exception ex)
		{
			OmLog.error(tag, ex.getMessage());
		}
	}

	/**
	 * Returns null when not connected or on any error; when not connected it also starts a
	 * reconnect, so a later call may succeed.
	 */
	@Override
	public Location getLastLocation()
	{
		Location lastLocation = null;

		try
		{
			if(isConnected())
			{
				lastLocation = client.getLastLocation();
			}
			else
			{
				OmLog.error(tag, "LocationClient is NOT connected, getLastLocation failed. Try to re-connect it!");					
				connect();
			}
		}
		catch (SecurityException secEx)
		{
			OmLog.error(tag, secEx.getMessage());	
		}
		catch (IllegalStateException stateEx)
		{
			OmLog.error(tag, stateEx.getMessage());	
		}
		catch (Exception ex)
		{
			OmLog.error(tag, ex.getMessage());	
		}

		return lastLocation;
	}

	@Override
	public boolean isConnected()
	{
		boolean isConnected = false;

		try
		{
			// Any exception from the client counts as not connected.
			isConnected = client.isConnected();
		}
		catch(Exception ex)
		{
			OmLog.error(tag, ex.getMessage());
		}

		return isConnected;
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		OmLog.debug(tag, "onConnected()");	

		// NONE means no caller has chosen a mode yet; it becomes MONO, so the connect-time request
		// yields a single fix and then unregisters.
		switch(updateType)
		{
			case MONO:
			case ALWAYS:
				requestUpdates();						
				break;
			default:
				updateType = LocationUpdateType.MONO;
				requestUpdates();						
				break;			
		}
	}


	@Override
	public void onConnectionFailed(ConnectionResult conResult)
	{
		// Only broadcasts the result; no retry happens here.
		EventCenter.getInstance().broadcast(new OMLocationConnFailedEvent(conResult));
	}


	@Override
	public void onDisconnected()
	{
		OmLog.error(tag, "onDisconnected()");
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// This timestamp is what LocationHelper.register compares against the current time to
		// decide whether to reuse the fix.
		this.locationRetrievalTime = System.currentTimeMillis();

		getLat(location);
		getLong(location);
		getProvider(location);	      

		// Publish location info
		CompositeAccumulator locationAccumulator = new CompositeAccumulator("locationInfo");
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("latitude", latitude));
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("longitude", longitude));
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("locationSource", provider));
		// Replaces rather than merges, so the registry holds only the latest fix.
		AccumulatorRegistry.getInstance().replaceAccumulator("locationInfo", locationAccumulator);
		EventCenter.getInstance().broadcast(new OMLocationEvent(latitude, longitude, provider, locationRetrievalTime));
		OmLog.info(tag, "onLocationChanged, Latitude:", latitude, ", Longitude: ", longitude, ", mProvider: ", provider);

		// Both MONO and NONE stop updates after this fix.
		if(this.updateType != LocationUpdateType.ALWAYS)
		{
			unregisterUpdates();
		}
	}

	private void requestUpdates()
	{
		try
		{
			if(isConnected())
			{
				OmLog.info(tag, "registerUpdates.");	
				LocationRequest request = LocationRequest.create();

				// A zero displacement is left unset on the request.
				if(this.smallestDisplacement > 0)
				{
					request.setSmallestDisplacement(this.smallestDisplacement);
				}
				request.setInterval(this.interval);
				request.setFastestInterval(this.fastestInterval);
				request.setPriority(this.priority);
				client.requestLocationUpdates(request, this);
			}
			else
			{
				OmLog.error(tag, "LocationClient is NOT connected, registration failed. Try to re-connect it!");	
				connect();
			}
		}
		catch (SecurityException secEx)
		{
			OmLog.error(tag, secEx.getMessage());	
		}
		catch (IllegalStateException stateEx)
		{
			OmLog.error(tag, stateEx.getMessage());	
		}
		catch (IllegalArgumentException ilex)
		{
			OmLog.error(tag, ilex.getMessage());	
		}
		catch (NullPointerException npex)
		{
			OmLog.error(tag, npex.getMessage());	
		}
		catch (Exception ex)
		{
			OmLog.error(tag, ex.getMessage());	
		}
	}

	@Override
	public void registerUpdates(boolean singleUpdate)
	{
		// Once ALWAYS is set it sticks, so a later call with singleUpdate true cannot switch back
		// to MONO.
		if(this.updateType != LocationUpdateType.ALWAYS)
		{
			this.setUpdateType(singleUpdate);
		}

		// If the client is not connected yet, this triggers connect, and onConnected then requests
		// again using the mode set above.
		requestUpdates();					
	}

	@Override
	public void unregisterUpdates()
	{
		try
		{
			if(isConnected())
			{
				OmLog.info(tag, "removeUpdates.");	
				client.removeLocationUpdates(this);
			}
			else
			{					
				OmLog.error(tag, "LocationClient is NOT connected, removeUpdates failed. Try to re-connect it!");	
				connect();
			}
		}
		catch (SecurityException secEx)
		{
			OmLog.error(tag, secEx.getMessage());	
		}
		catch (IllegalStateException stateEx)
		{
			OmLog.error(tag, stateEx.getMessage());	
		}
		catch (IllegalArgumentException ilex)
		{
			OmLog.error(tag, ilex.getMessage());	
		}
		catch (NullPointerException npex)
		{
			OmLog.error(tag, npex.getMessage());	
		}
		catch (Exception ex)
		{
			OmLog.error(tag, ex.getMessage());	
		}
	}
}
