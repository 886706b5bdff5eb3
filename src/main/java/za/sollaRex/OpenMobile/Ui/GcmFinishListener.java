/*
 * Dialog click handler that finishes its GcmActivity whichever button was pressed.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

final class GcmFinishListener implements DialogInterface.OnClickListener {

	final GcmActivity activity;
	GcmFinishListener(GcmActivity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
