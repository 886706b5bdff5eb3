/*
 * Dialog button handler that marks the detector as having sent the user to settings, then opens
 * the system location settings screen.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
	final HotspotLocationDetector owner;

	OpenLocationSettingsListener(HotspotLocationDetector owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.userRedirectedToSettings = true;
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The flag allows the activity to start from a context that is not itself an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}
}
