package za.sollaRex.OpenMobile.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import za.sollaRex.OpenMobile.Util.AppLog;
import za.sollaRex.OpenMobile.accumulator.AccumulatorManager;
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

		client = new LocationClient(context, this, this); 

	}

	@Override
	public void connect()
	{
		try
		{
			client.connect();
			AppLog.info(tag, "connect");
		}
		catch (Exception ex)
		{
			AppLog.error(tag, ex.getMessage());
		}
	}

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
				AppLog.error(tag, "LocationClient is NOT connected, getLastLocation failed. Try to re-connect it!");					
				connect();
			}
		}
		catch (SecurityException secEx)
		{
			AppLog.error(tag, secEx.getMessage());	
		}
		catch (IllegalStateException stateEx)
		{
			AppLog.error(tag, stateEx.getMessage());	
		}
		catch (Exception ex)
		{
			AppLog.error(tag, ex.getMessage());	
		}

		return lastLocation;
	}

	@Override
	public boolean isConnected()
	{
		boolean isConnected = false;

		try
		{
			isConnected = client.isConnected();
		}
		catch(Exception ex)
		{
			AppLog.error(tag, ex.getMessage());
		}

		return isConnected;
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		AppLog.debug(tag, "onConnected()");	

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
		EventCenter.getInstance().broadcast(new OMLocationConnFailedEvent(conResult));
	}


	@Override
	public void onDisconnected()
	{
		AppLog.error(tag, "onDisconnected()");
	}

	@Override
	public void onLocationChanged(Location location)
	{
		this.locationRetrievalTime = System.currentTimeMillis();

		getLat(location);
		getLong(location);
		getProvider(location);	      

		// Publish location info
		CompositeAccumulator locationAccumulator = new CompositeAccumulator("locationInfo");
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("latitude", latitude));
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("longitude", longitude));
		locationAccumulator.addLeafAccumulator(new LeafAccumulator("locationSource", provider));
		AccumulatorManager.getInstance().replaceAccumulator("locationInfo", locationAccumulator);
		EventCenter.getInstance().broadcast(new OMLocationEvent(latitude, longitude, provider, locationRetrievalTime));
		AppLog.info(tag, "onLocationChanged, Latitude:", latitude, ", Longitude: ", longitude, ", mProvider: ", provider);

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
				AppLog.info(tag, "registerUpdates.");	
				LocationRequest request = LocationRequest.create();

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
				AppLog.error(tag, "LocationClient is NOT connected, registration failed. Try to re-connect it!");	
				connect();
			}
		}
		catch (SecurityException secEx)
		{
			AppLog.error(tag, secEx.getMessage());	
		}
		catch (IllegalStateException stateEx)
		{
			AppLog.error(tag, stateEx.getMessage());	
		}
		catch (IllegalArgumentException ilex)
		{
			AppLog.error(tag, ilex.getMessage());	
		}
		catch (NullPointerException npex)
		{
			AppLog.error(tag, npex.getMessage());	
		}
		catch (Exception ex)
		{
			AppLog.error(tag, ex.getMessage());	
		}
	}

	@Override
	public void registerUpdates(boolean singleUpdate)
	{
		if(this.updateType != LocationUpdateType.ALWAYS)
		{
			this.setUpdateType(singleUpdate);
		}

		requestUpdates();					
	}

	@Override
	public void unregisterUpdates()
	{
		try
		{
			if(isConnected())
			{
				AppLog.info(tag, "removeUpdates.");	
				client.removeLocationUpdates(this);
			}
			else
			{					
				AppLog.error(tag, "LocationClient is NOT connected, removeUpdates failed. Try to re-connect it!");	
				connect();
			}
		}
		catch (SecurityException secEx)
		{
			AppLog.error(tag, secEx.getMessage());	
		}
		catch (IllegalStateException stateEx)
		{
			AppLog.error(tag, stateEx.getMessage());	
		}
		catch (IllegalArgumentException ilex)
		{
			AppLog.error(tag, ilex.getMessage());	
		}
		catch (NullPointerException npex)
		{
			AppLog.error(tag, npex.getMessage());	
		}
		catch (Exception ex)
		{
			AppLog.error(tag, ex.getMessage());	
		}
	}
}
