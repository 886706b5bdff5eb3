/*
 * Key handler for the geocoding progress dialog that passes the back key to the owning geocoder so
 * it dismisses its progress bar.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressDialogKeyListener2 implements DialogInterface.OnKeyListener {
    final HotspotGeocoder owner;

    ProgressDialogKeyListener2(HotspotGeocoder geocoder) {
        this.owner = geocoder;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Search and back are both consumed, the search key with no action; only other keys return
        // false and reach the dialog's default handling.
        boolean handled = true;
        if(keyCode != KeyEvent.KEYCODE_SEARCH) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                this.owner.dismissGeocodingProgressBar();
            } else {
                handled = false;
            }
        }

        return handled;
    }
}
