package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressDialogKeyListener2 implements DialogInterface.OnKeyListener {
    final HotspotGeocoder owner;

    ProgressDialogKeyListener2(HotspotGeocoder geocoder) {
        this.owner = geocoder;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = true;
        if(keyCode != 84) {
            if(keyCode == 4) {
                this.owner.dismissGeocodingProgressBar();
            } else {
                handled = false;
            }
        }

        return handled;
    }
}
