/*
 * Process-wide entry point for location requests. getInstance builds one helper, choosing the
 * Google Play service when Play services report SUCCESS and the legacy service otherwise; in the
 * Play case it queues a connect. Setters pass settings straight to the service. register and
 * unregister post messages to LocationHandler on a shared background thread started in the static
 * initializer. register reuses the cached fix when it is at most two minutes old.
 */
package za.sollaRex.OpenMobile.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.security.LocationPriority;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMLocationEvent;

public final class LocationHelper
{
  private static final String TAG = "OM.LocationHelper";
  
  // thread handler
  static HandlerThread handlerThread = new HandlerThread("OM.Location_handler");

  BaseLocationService service;
  
  Handler mHandler;

  private static LocationHelper instance = null;

  static
  {
    //start the thread
    try
    {
    	handlerThread.start();
    }
    catch(Exception ex)
    {
    	OmLog.error(TAG, "Exception: ", ex.getMessage());
    }
  }

  private LocationHelper(Context context)
  {
	// getLooper waits until the background thread's looper is ready.
	mHandler = new LocationHandler(this, handlerThread.getLooper());  
	boolean isClientAvailable = false;

    //Check play service availablity
	if(!(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS))
	{
		OmLog.info(TAG, "play services not available");
		isClientAvailable = false;
	}
    else
    {
    	isClientAvailable = true;
    }
	  	
    if(isClientAvailable)
    {
    	this.service = new GooglePlayLocationService(context);
    	// 1: connect the location client
    	mHandler.sendEmptyMessage(1);
    }
    else
    {
    	// The legacy service gets no connect message.
    	this.service = new LegacyLocationService(context);
    }
  }

  /**
   * Lazily creates the single instance; only the first call's Context is used, and later arguments
   * are ignored.
   */
  public static LocationHelper getInstance(Context context)
  {
    if(instance == null)
    {
      instance = new LocationHelper(context);
    }
    return instance;
  }

  public void setFastestInterval(long fastestInterval)
  {
	  this.service.setFastestInterval(fastestInterval);
  }

  public void setInterval(long interval)
  {
	  this.service.setInterval(interval);
  }
  
  public void setPriority(LocationPriority priority)
  {
	  // Starts at PRIORITY_NO_POWER, so a value matched by no case falls back to it.
	  int locationPriority = LocationRequest.PRIORITY_NO_POWER;
	  switch(priority)
	  {
		  case PRORITY_NO_POWER:
			  locationPriority = LocationRequest.PRIORITY_NO_POWER;
			  break;
			  
		  case PRIORITY_BALANCED_POWER_ACCURACY:
			  locationPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
			  break;
			  
		  case PRIORITY_HIGH_ACCURACY:
			  locationPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
			  break;
	  }
	  
	  this.service.setPriority(locationPriority);
  }

  public void setSmallestDisplacement(float smallestDisplacement)
  {
	  this.service.setSmallDisplacement(smallestDisplacement);
  }
  
  public void register(boolean singleUpdate)
  {
    long lastRetTime = this.service.getLocationRetrievalTime();
    long currRetTime = System.currentTimeMillis();

    // The staleness window is 120000 ms. With no fix yet the stored time is 0, so the difference
    // is the full current time and a request is sent. Example: last fix at t, call at t+90000, so
    // the cached values are republished instead.
    if (currRetTime - lastRetTime > 120000)
    {
		// 2: register for updates
		Message message = Message.obtain(mHandler, 2, Boolean.valueOf(singleUpdate));
		mHandler.sendMessage(message);
    }
    else
    {
      OmLog.info(TAG, "send last known location");
      // These are the strings getLat, getLong and getProvider formatted at the last fix.
      String lat = this.service.latitude;
      String lon = this.service.longitude;
      String provider = this.service.provider;
  
      // Publish location info
      CompositeAccumulator locationAccumulator = new CompositeAccumulator("locationInfo");
      locationAccumulator.addLeafAccumulator(new LeafAccumulator("latitude", lat));
      locationAccumulator.addLeafAccumulator(new LeafAccumulator("longitude", lon));
      locationAccumulator.addLeafAccumulator(new LeafAccumulator("locationSource", provider));
      AccumulatorRegistry.getInstance().replaceAccumulator("locationInfo", locationAccumulator);
      // The event carries the original retrieval time, not now, so listeners can tell how old the
      // fix is.
      EventCenter.getInstance().broadcast(new OMLocationEvent(lat, lon, provider, lastRetTime));      
    }
  }

  public Location getLastLocation()
  {
	// Runs on the caller's thread, not through the handler.
	return this.service.getLastLocation();
  }
  
  public void unregister()
  {  
	OmLog.info(TAG, "unregister");	
    // 3: unregister from updates
    mHandler.sendEmptyMessage(3);
  }
  
}
