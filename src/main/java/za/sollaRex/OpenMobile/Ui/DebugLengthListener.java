/*
 * Dialog click handler that only reads the length of the debug activity's text field and changes
 * nothing else.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

final class DebugLengthListener implements DialogInterface.OnClickListener {

	final DebugActivity activity;

	DebugLengthListener(DebugActivity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.text.length();
	}
}
