/*
 * Dialog click handler that does nothing on any button press and only keeps a reference to its
 * debug activity.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

final class DebugNoOpListener implements DialogInterface.OnClickListener {

	final DebugActivity activity;

	DebugNoOpListener(DebugActivity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
