/*
 * Runs a nearby Places search around a coordinate, using a fixed radius of 1000 and a keyword,
 * through the HotspotSearchHandler flow. The base class requests the URL from getUrlString. This
 * class stores the parsed reply in HotspotState.searchTarget and tags the message GP_BASIC_RESULT,
 * which HotspotDetailHandler reads to decide whether to start the detail lookup.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotSearchHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUrls;
import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;

final class GooglePlaceBasicTask extends HotspotSearchHandler
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

    /**
     * google place radius
     */
    private final String radius = "1000";

    /**
     * keyword to search for
     */
    private String keyword = null;

    GooglePlaceBasicTask(final HotspotDetailActivity _activity, Context c, Handler h, String lat, String lon, String kw)
    {
        super(c, h);
		activity = _activity;
		// latitude and longitude are fields inherited from the base class. getUrlString reads them
		// later together with the keyword.
		createHttpClient();
        latitude = lat;
        longitude = lon;
        keyword = kw;
    }

    /**
     * Ignores the byte argument and delegates with the same argument order.
     */
    GooglePlaceBasicTask(final HotspotDetailActivity _activity, Context c, Handler h, String lat, String lon, String kw, byte unused)
    {
        this(_activity, c, h, lat, lon, kw);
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
        return HotspotUrls.getGooglePlaceBasicURI(latitude, longitude, radius, keyword);
    }

    @Override
    protected final int getMessageType()
    {
        return HandlerMessageType.GP_BASIC_RESULT.ordinal();
    }

    /** A failed Places search is a search without a place: the detail screen shows the hotspot's own record. */
    @Override
    protected final boolean reportsFailureAsResult()
    {
        return true;
    }

    @Override
    protected final void parseResponse(String res)
    {
        try
        {
            // On malformed JSON the exception is only printed. The assignment is skipped, so
            // searchTarget keeps its earlier record, and the handler reads that record.
            HotspotState.searchTarget = responseParser.parseHotspotGPBasicResponse(context, res);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
