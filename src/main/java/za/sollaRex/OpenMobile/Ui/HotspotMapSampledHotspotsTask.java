package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Handler;

import za.sollaRex.OpenMobile.Hotspot.HotspotListingHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotUrls;

final class HotspotMapSampledHotspotsTask extends HotspotListingHandler {
    final HotspotMapActivity activity;

    private int page = 1;

    /**
     * Task for sampled hotspot list.
     *
     * @param context
     *            context of the application
     * @param handler
     *            handler to send the message to user
     * @param userQuery
     *            user query string, site types
     * @param latitude
     *            latitude
     * @param longitude
     *            longitude
     * @param keyword
     *            keyword to search
     */
    private HotspotMapSampledHotspotsTask(HotspotMapActivity arg, Context context, Handler handler, String userQuery, String
                                                  latitude, float longitude, String keyword) {
        super(context, handler, userQuery, latitude, longitude, 100, keyword);
        activity = arg;
    }

    HotspotMapSampledHotspotsTask(HotspotMapActivity arg, Context context, Handler handler, String userQuery, String
            latitude, float longitude, String keyword, byte accessTag) {
        this(arg, context, handler, userQuery, latitude, longitude, keyword);
    }

    @Override
    public final String getUrlString() {
        return HotspotUrls.getSampledHotspotsURI(latitude, longitude, radius, limit, page, userQuery);
    }
}
