/*
 * Key handler for a dialog that reports the Search and Back keys as consumed, so those keys
 * neither cancel the dialog nor act on it; every other key passes through.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class GpsDialogKeyListener implements DialogInterface.OnKeyListener {
	final HotspotLocationDetector owner;
	GpsDialogKeyListener(HotspotLocationDetector owner){
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if ( keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
		}
		return result;
	}
}
