/*
 * Retry button handler: each press restarts current-location detection on the owning detector.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;

final class RetryLocationListener implements DialogInterface.OnClickListener {
	final HotspotLocationDetector owner;

	RetryLocationListener(HotspotLocationDetector owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.detectCurrentLocation();
	}
}
