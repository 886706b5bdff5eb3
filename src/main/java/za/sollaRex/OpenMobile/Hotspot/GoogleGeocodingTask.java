/*
 * Looks up coordinates for an address query by plugging a message type, progress text and request
 * URL into the HotspotSearchHandler flow, then parses the reply into HotspotState.currentLocation.
 * When the parsed point lacks a latitude or longitude, it closes the geocoder's progress dialog
 * and shows the same retry dialog that GeocodingTimer shows.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import org.json.JSONException;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class GoogleGeocodingTask extends HotspotSearchHandler {
    private String query;
    final HotspotGeocoder owner;

    private GoogleGeocodingTask(HotspotGeocoder geocoder, Context context, Handler handler, String query) {
        super(context, handler);
        this.query = null;
        this.owner = geocoder;
        this.createHttpClient();
        this.query = query;
    }

    /**
     * The extra byte parameter is ignored; this constructor only delegates to the private one.
     */
    GoogleGeocodingTask(HotspotGeocoder geocoder, Context context, Handler handler, String query, byte unused) {
        this(geocoder, context, handler, query);
    }

    protected final int getMessageType() {
        return HandlerMessageType.GEOCODING_RESULT.ordinal();
    }

    protected final String getShowMessageString() {
        return this.context.getResources().getString(R.string.geocoding_location);
    }

    protected final String getUrlString() {
        return HotspotUrls.getGoogleMapGeocodingURI(this.query);
    }

    protected final void parseResponse(String response) {
        try {
            // The parsed location is stored even when it is incomplete, so
            // HotspotState.currentLocation can hold a null latitude or longitude after this call.
            Coordinates location = this.responseParser.parseGoogleMapGeocodingResponse(this.context, response);
            HotspotState.currentLocation = location;
            if(HotspotState.currentLocation.getLat() == null || HotspotState.currentLocation.getLng() == null) {
                this.owner.dismissGeocodingProgressBar();
                OmLog.info("OM.HotspotGeocoding", "Enter displayNoGeocodingFoundDialog");
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
                builder.setOnKeyListener(new RetryDialogKeyListener2(this.owner));
                builder.setMessage(this.owner.context.getResources().getString(R.string.geocoding_retry_message));
                builder.setNegativeButton(this.owner.context.getResources().getString(R.string.Ok), new RetryDialogClickListener(this.owner));
                builder.create();
                builder.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
