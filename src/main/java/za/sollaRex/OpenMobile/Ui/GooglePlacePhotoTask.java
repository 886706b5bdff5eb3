/*
 * Describes one Places photo request through HotspotSearchHandler. It keeps a photo reference plus
 * a maximum width and height, all as strings, builds the photo URL from them and reuses the Places
 * search progress text.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Handler;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotSearchHandler;
import za.sollaRex.OpenMobile.Hotspot.HotspotUrls;

final class GooglePlacePhotoTask extends HotspotSearchHandler
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	/**
     * photo reference
     */
    private String photoReference;

    /**
     * max Width
     */
    private String maxWidth;
    /**
     * max Height
     */
    private String maxHeight;

    GooglePlacePhotoTask(final HotspotDetailActivity _activity, Context c, Handler h,
            String reference, String width, String height)
    {
        super(c, h);
		activity = _activity;
        photoReference = reference;
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * This overload takes its strings in the order height, width, reference, the reverse of the
     * main constructor. It reorders them when delegating, so each caller must match the order of
     * the overload it uses.
     */
    GooglePlacePhotoTask(final HotspotDetailActivity _activity, Context c, Handler h,
            String height, String width, String reference, byte unused)
    {
        this(_activity, c, h, reference, width, height);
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
        return HotspotUrls.getGooglePlacePhotoURI(photoReference, maxWidth, maxHeight);
    }
}
