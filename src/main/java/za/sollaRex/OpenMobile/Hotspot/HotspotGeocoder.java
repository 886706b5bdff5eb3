/*
 * Resolves an address string to coordinates. It first tries the platform Geocoder and falls back
 * to GoogleGeocodingTask when that gives no match or throws. While working, it shows a progress
 * dialog and runs a GeocodingTimer. dismissGeocodingProgressBar closes the dialog and cancels the
 * timer; if the timer finishes first, it shows a retry dialog. A platform success stores the point
 * in HotspotState.currentLocation and then posts GEOCODING_RESULT to the handler.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class HotspotGeocoder {
    Context context;
    private Handler handler;
    private String address;
    /**
     * Passed as both the countdown length and the tick interval, so the timeout fires 10 seconds
     * after start.
     */
    private final long timeoutMillis = 10000L;
    /**
     * Typed as Object and cast to Dialog where it is used.
     */
    private Object progressDialog;
    private boolean geocodingProgressShowing;
    private GoogleGeocodingTask googleGeocoder;
    private GeocodingTimer geocodingTimer;

    public HotspotGeocoder(Context context, Handler handler, String address) {
        this.context = context;
        this.address = address;
        this.handler = handler;
    }

    private void tryGoogleMapGeocoding() {
        OmLog.info("OM.HotspotGeocoding", "Try GoogleMapGeocoding now.");
        this.googleGeocoder = new GoogleGeocodingTask(this, this.context, this.handler, this.address, (byte)0);
        this.googleGeocoder.search();
    }

    /**
     * Geocoder.getFromLocationName blocks, so the platform lookup runs on the calling thread. The
     * dialog and timer are shown before it starts.
     */
    public final void GeocodingLoction() {
        // Without a connection, only the network error dialog appears; no timer, progress dialog
        // or lookup is started.
        if(!HotspotUtils.checkInternetConnection(this.context)) {
            HotspotUtils.showNetworkErrorDialog(this.context, this.handler, 1000);
        } else {
            this.geocodingTimer = new GeocodingTimer(this, this.timeoutMillis, this.timeoutMillis);
            this.geocodingTimer.start();
            OmLog.debug("OM.HotspotGeocoding", "show HotspotGeocodingProgressBar");
            this.progressDialog = ProgressDialog.show(this.context, (CharSequence)null, this.context.getResources().getString(R.string.geocoding_location), true);
            this.geocodingProgressShowing = true;
            ((Dialog)this.progressDialog).setOnKeyListener(new ProgressDialogKeyListener2(this));
            Geocoder geocoder = new Geocoder(this.context);

            try {
                // Asks for at most one match; an empty or null list goes to the fallback.
                List addresses = geocoder.getFromLocationName(this.address, 1);
                if(addresses != null && addresses.size() > 0) {
                    Address firstAddress = (Address)addresses.get(0);
                    String latitude = String.valueOf(firstAddress.getLatitude());
                    String longitude = String.valueOf(firstAddress.getLongitude());
                    OmLog.info("OM.HotspotGeocoding", "Hotspot: The address " + this.address + "\'s geoPoint is: " + latitude + "," + longitude);
                    if(latitude != null && longitude != null) {
                        Message message = Message.obtain();
                        message.what = HandlerMessageType.GEOCODING_RESULT.ordinal();
                        // The location is stored before the message is sent, so the handler can
                        // read it when it processes GEOCODING_RESULT.
                        HotspotState.currentLocation = new Coordinates(latitude, longitude);
                        this.handler.sendMessage(message);
                    } else {
                        this.tryGoogleMapGeocoding();
                    }
                } else {
                    this.tryGoogleMapGeocoding();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                this.tryGoogleMapGeocoding();
            } catch (IllegalStateException stateException) {
                stateException.printStackTrace();
                this.tryGoogleMapGeocoding();
            }

        }
    }

    /**
     * Both fields are nulled after use, so calling this again does nothing.
     */
    public final void dismissGeocodingProgressBar() {
        if(this.progressDialog != null) {
            ((Dialog)this.progressDialog).dismiss();
            this.progressDialog = null;
            this.geocodingProgressShowing = false;
        }

        if(this.geocodingTimer != null) {
            this.geocodingTimer.cancel();
            this.geocodingTimer = null;
        }

    }

    public final boolean isGeocodingProgressDialogON() {
        return this.geocodingProgressShowing;
    }
}
