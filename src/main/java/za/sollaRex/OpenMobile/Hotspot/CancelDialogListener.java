/*
 * Click handler for a dialog button that simply cancels the dialog it was pressed in.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final HotspotLocationDetector owner;

	CancelDialogListener(HotspotLocationDetector owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
