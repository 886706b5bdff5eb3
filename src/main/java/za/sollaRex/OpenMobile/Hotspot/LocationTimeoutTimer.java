/*
 * Countdown that ends a location search when time runs out. On finish it stops location updates on
 * the owning detector and takes the last known coordinates. It then reports LOCATION_CHANGED
 * through the detector's handler, shows a retry dialog, or, when no progress dialog is in use,
 * posts PREVIEW_HOTSPOT_SEARCH_TIMEOUT. Ticks do nothing, so only the total duration matters.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.CountDownTimer;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class LocationTimeoutTimer extends CountDownTimer {
	final HotspotLocationDetector owner;

	public LocationTimeoutTimer(HotspotLocationDetector owner, long total, long interval) {
		super(total, interval);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		// Called when location detection has reached its timeout
		owner.detectingLocation = false;
		// Detection is marked finished and updates stop before falling back to the last known
		// position.
		owner.stopListeningToLocationUpdates();
		owner.unRegisterLocationListener();
		// get last location with lat/lon
		Coordinates coord = owner.getLastLocationStrings();

		owner.latitude = coord.getLat();
		owner.longitude = coord.getLng();

		OmLog.info("OM.HotspotDetectCurrentLocation", "Hotspot Finder getLastLocation() mLat: " + owner.latitude
				+ ", mLong: " + owner.longitude);

		// Both coordinates must be present; if either is null, the retry dialog or timeout path
		// follows.
		if (owner.latitude != null && owner.longitude != null) { // lat/long found
			owner.handler.sendEmptyMessage(HandlerMessageType.LOCATION_CHANGED.ordinal());
		} else if(owner.showProgressDialog) {// No GPS location found
			// display a dialog asking for retry.
			owner.dismissDetectingGPSProgressBar(); // clear current progress
			// bar, assuming one is
			// present.
			OmLog.info("OM.HotspotDetectCurrentLocation",
					"Current GPS Location could not be detected. Displaying retry dialog");

			AlertDialog.Builder bldr = new AlertDialog.Builder(owner.context);
			bldr.setOnKeyListener(new RetryDialogKeyListener(owner));
			bldr.setMessage(owner.context.getResources().getString(R.string.gps_retry_message));
			bldr.setPositiveButton(owner.context.getResources().getString(R.string.try_again), new RetryLocationListener(owner));
			bldr.setNegativeButton(owner.context.getResources().getString(R.string.cancel), new CancelDialogListener(owner));

			Dialog dialog = bldr.create();
			// Touches outside the dialog cannot dismiss it, leaving the buttons and the key
			// listener to close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			owner.handler.sendEmptyMessage(HandlerMessageType.PREVIEW_HOTSPOT_SEARCH_TIMEOUT.ordinal());
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
}
