/*
 * Holds the request settings and the latest fix shared by the location back ends. Setters replace
 * zero or negative values with defaults, and subclasses read the protected fields when they build
 * a request. When a fix arrives, a subclass calls getLat, getLong and getProvider to turn it into
 * strings in latitude, longitude and provider, which LocationHelper reads directly. setUpdateType
 * sets the mode that decides whether a subclass keeps listening after one fix.
 */
package za.sollaRex.OpenMobile.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

abstract class BaseLocationService
{
    /**
     * Fallbacks the setters use when given zero or a negative value; intervals are milliseconds,
     * as LocationRequest expects.
     */
    private final int defaultFastestInterval = 60000;
    protected long fastestInterval = 60000;
    private final int defaultInterval = 1800000;
    protected long interval = 1800000;
    private final int defaultDisplacement = 100;
    /**
     * Starts at 0, which subclasses treat as no displacement filter; setSmallDisplacement can only
     * leave it positive.
     */
    protected float smallestDisplacement = 0;

    protected int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    protected String latitude;
    protected String longitude;
    protected String provider;
    /**
     * Wall-clock millis of the last fix; 0 until the first one arrives.
     */
    protected long locationRetrievalTime = 0;
    /**
     * Stays NONE until registerUpdates or setUpdateType runs.
     */
    protected LocationUpdateType updateType = LocationUpdateType.NONE;

    protected LocationManager locationManager;

    public BaseLocationService(Context context)
    {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }


    protected void getLat(Location location)
    {
        if(location != null)
        {
            // Rounds to five decimal places: 12.3456789 * 100000 = 1234567.89, rounded to 1234568,
            // divided back to 12.34568. A null location stores "0".
            this.latitude = String.valueOf(Math.round((location.getLatitude()*100000)) / 100000.0);
        }
        else
        {
            this.latitude = String.valueOf(0);
        }
    }

    protected void getLong(Location location)
    {
        if(location != null)
        {
            this.longitude = String.valueOf(Math.round((location.getLongitude()*100000)) / 100000.0);
        }
        else
        {
            this.longitude = String.valueOf(0);
        }
    }

	/**
	 * Base default reports no connection and connect does nothing; subclasses override both.
	 */
	protected boolean isConnected()
    {
        return false;
    }

    protected void connect()
    {

    }

    protected void getProvider(Location location)
    {
        if(location != null)
        {
            this.provider = location.getProvider();
        }
        else
        {
            this.provider = "unknown";
        }
    }

    public long getLocationRetrievalTime()
    {
        return this.locationRetrievalTime;
    }

    /**
     * Zero or negative restores the default rather than being passed on.
     */
    public void setFastestInterval(long fastestInterval)
    {
        if(fastestInterval <= 0)
        {
            this.fastestInterval = defaultFastestInterval;
        }
        else
        {
            this.fastestInterval = fastestInterval;
        }
    }

    public void setInterval(long interval)
    {
        if(interval <= 0)
        {
            this.interval = defaultInterval;
        }
        else
        {
            this.interval = interval;
        }


    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * Zero or negative sets 100, not 0, so after any call the value is positive and a displacement
     * filter will be applied.
     */
    public void setSmallDisplacement(float displacement)
    {
        if(displacement <= 0)
        {
            this.smallestDisplacement = defaultDisplacement;
        }
        else
        {
            this.smallestDisplacement = displacement;
        }
    }

    public abstract void registerUpdates(boolean singleUpdate);

    public abstract void unregisterUpdates();

    public abstract Location getLastLocation();

    /**
     * true gives MONO (stop after one fix), false gives ALWAYS.
     */
    public void setUpdateType(boolean singleUpdate)
    {
        if(singleUpdate)
        {
            this.updateType = LocationUpdateType.MONO;
        }
        else
        {
            this.updateType = LocationUpdateType.ALWAYS;
        }
    }
}
