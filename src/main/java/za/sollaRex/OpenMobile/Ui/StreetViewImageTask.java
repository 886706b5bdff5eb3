/*
 * Describes the street view image request through HotspotSearchHandler. It stores the inherited
 * latitude and longitude plus a second coordinate pair, all as strings, and builds the image URL
 * from both pairs.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Handler;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotSearchHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotUrls;

final class StreetViewImageTask extends HotspotSearchHandler
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	/**
     * latitude 2nd place
     */
    private String latitude2;

    /**
     * longitude 2nd place
     */
    private String longitude2;

    StreetViewImageTask(final HotspotDetailActivity _activity, Context c, Handler h,
            String lat, String lon, String lat2, String lon2)
    {
        super(c, h);
		activity = _activity;
        latitude = lat;
        longitude = lon;
        latitude2 = lat2;
        longitude2 = lon2;
    }

    /**
     * Ignores the byte argument and delegates with the same argument order.
     */
    StreetViewImageTask(final HotspotDetailActivity _activity, Context c, Handler h,
            String lat, String lon, String lat2, String lon2, byte unused)
    {
        this(_activity, c, h, lat, lon, lat2, lon2);
    }

    @Override
    protected final String getShowMessageString()
    {
        final String returnString = context.getResources().getString(R.string.searching_googleplace);
        return returnString;
    }

    @Override
    protected final String getUrlString()
    {
        // The second pair goes first and the inherited pair second, so swapping the constructor
        // arguments swaps the two points in the URL.
        return HotspotUrls.getGoogleStreetViewURI(latitude2, longitude2, latitude, longitude);
    }
}
