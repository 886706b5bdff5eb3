/*
 * Fetches Places details for one reference through HotspotSearchHandler. The URL is built from the
 * reference alone, and the parsed reply replaces HotspotState.searchTarget. The message is tagged
 * GP_DETAIL_RESULT, on which HotspotDetailHandler collects the entries needing street view images
 * and refreshes the views.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotSearchHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUrls;

final class GooglePlaceDetailTask extends HotspotSearchHandler
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

    /**
     * google place detail reference
     */
    private String reference;

    GooglePlaceDetailTask(final HotspotDetailActivity _activity, Context c, Handler h,
            String ref)
    {
        super(c, h);
		activity = _activity;
		createHttpClient();
        reference = ref;
    }

    /**
     * Ignores the byte argument and delegates with the same argument order.
     */
    GooglePlaceDetailTask(final HotspotDetailActivity _activity, Context c, Handler h, String ref, byte unused)
    {
        this(_activity, c, h, ref);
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
        return HotspotUrls.getGooglePlaceDetailURI(reference);
    }

    @Override
    protected final int getMessageType()
    {
        // HotspotDetailHandler compares msg.what with this same ordinal, so both sides have to
        // keep using ordinal().
        return HandlerMessageType.GP_DETAIL_RESULT.ordinal();
    }

    @Override
    protected final void parseResponse(String res)
    {
        try
        {
            // A JSONException is only printed, and searchTarget keeps whatever record it held
            // before this request.
            HotspotState.searchTarget = responseParser.parseHotspotGPDetailResponse(context, res);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
