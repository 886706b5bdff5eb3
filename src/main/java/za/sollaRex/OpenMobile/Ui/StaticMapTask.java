/*
 * Describes the static map request through HotspotSearchHandler. It stores the inherited latitude
 * and longitude plus a third coordinate pair, all as strings, and builds the map URL from both
 * pairs.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Handler;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotSearchHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotUrls;

final class StaticMapTask extends HotspotSearchHandler
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	/**
     * latitude 3rd place
     */
    private String latitude3;

    /**
     * longitude 3rd place
     */
    private String longitude3;

    StaticMapTask(final HotspotDetailActivity _activity, Context c, Handler h,
                String lat, String lon, String lat3, String lon3)
    {
        super(c, h);
		activity = _activity;
        latitude = lat;
        longitude = lon;
        latitude3 = lat3;
        longitude3 = lon3;
    }

    /**
     * Ignores the byte argument and delegates with the same argument order.
     */
    StaticMapTask(final HotspotDetailActivity _activity, Context c, Handler h,
                String lat, String lon, String lat3, String lon3, byte unused)
    {
        this(_activity, c, h, lat, lon, lat3, lon3);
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
        // The third pair goes first and the inherited pair second, so swapping the constructor
        // arguments swaps the two points in the URL.
        return HotspotUrls.getGoogleStaticMapURI(latitude3, longitude3, latitude, longitude);
    }
}
