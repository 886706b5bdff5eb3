/*
 * Consumes the search and back keys without acting on them, so neither reaches the dialog's
 * default handling; every other key returns false and passes through.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RetryDialogKeyListener2 implements DialogInterface.OnKeyListener {
    final HotspotGeocoder owner;

    RetryDialogKeyListener2(HotspotGeocoder geocoder) {
        this.owner = geocoder;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
    }
}
