/*
 * Handles the OK button of the geocoding retry dialog by cancelling that dialog; nothing else
 * happens on click.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final HotspotGeocoder owner;

    RetryDialogClickListener(HotspotGeocoder geocoder) {
        this.owner = geocoder;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
