/*
 * Acts as a one-shot geocoding timeout: when the countdown ends it closes the geocoder's progress
 * dialog and shows a retry message with a single OK button.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.AlertDialog;
import android.os.CountDownTimer;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class GeocodingTimer extends CountDownTimer {
    final HotspotGeocoder owner;

    public GeocodingTimer(HotspotGeocoder geocoder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = geocoder;
    }

    /**
     * Runs only if dismissGeocodingProgressBar has not cancelled this timer first. onTick is left
     * empty because the geocoder passes the same value for duration and interval, so only the
     * finish matters.
     */
    public final void onFinish() {
        this.owner.dismissGeocodingProgressBar();
        OmLog.info("OM.HotspotGeocoding", "Enter displayNoGeocodingFoundDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
        builder.setOnKeyListener(new RetryDialogKeyListener2(this.owner));
        builder.setMessage(this.owner.context.getResources().getString(R.string.geocoding_retry_message));
        builder.setNegativeButton(this.owner.context.getResources().getString(R.string.Ok), new RetryDialogClickListener(this.owner));
        builder.create();
        builder.show();
    }

    public final void onTick(long millisUntilFinished) {
    }
}
