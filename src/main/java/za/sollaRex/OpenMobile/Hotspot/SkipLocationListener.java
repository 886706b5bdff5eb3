/*
 * Skip button handler that posts an empty SKIP_PRESSED message, identified by the enum ordinal, to
 * the detector's handler for processing there.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;

final class SkipLocationListener implements DialogInterface.OnClickListener {
	final HotspotLocationDetector owner;

	SkipLocationListener(HotspotLocationDetector owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.handler.sendEmptyMessage(HandlerMessageType.SKIP_PRESSED.ordinal());
	}
}
