/*
 * Makes the back key on a dialog close the owning activity's alert dialog, if any, and then finish
 * the activity.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class GcmKeyListener implements DialogInterface.OnKeyListener {

	final GcmActivity activity;

	GcmKeyListener(GcmActivity owner) {
		activity = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean returnVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// True marks the back key as consumed, while other keys return false and get default
			// handling.
			returnVal = true;
			if (activity.alertDialog != null) {
				activity.alertDialog.dismiss();
			}
			activity.finish();
		}
		return returnVal;
	}
}
