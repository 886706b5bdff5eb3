/*
 * Key handler for the detecting progress dialog: Back cancels the whole detection and Search is
 * swallowed.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
	final HotspotLocationDetector owner;

	ProgressDialogKeyListener(HotspotLocationDetector owner){
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if ( keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK){
			// Undoes detectCurrentLocation by closing the dialog and timer, stopping
			// LocationHelper and unsubscribing; returning true consumes Back.
			owner.dismissDetectingGPSProgressBar();
			owner.stopListeningToLocationUpdates();
			owner.unRegisterLocationListener();
			result = true;
		}
		return result;
	}
}
