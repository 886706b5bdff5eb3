/*
 * Applies the log level picked in a debug dialog to the running logger and to saved user
 * preferences, then logs the choice and closes the dialog.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class DebugLogLevelListener implements DialogInterface.OnClickListener {

	final DebugActivity activity;
	final String[] levels;

	DebugLogLevelListener(DebugActivity owner, String[] levelNames) {
		activity = owner;
		levels = levelNames;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The item index is shifted by two, so index 0 becomes level 2. levels must list names in
		// the same order as the dialog items.
		OmLog.setLogLevel(which + 2);
		UserPrefs.getInstance(activity.getApplicationContext()).setLogLevel(which + 2);
		OmLog.i("OM.DebugActivity", "set LOGLEVEL " + levels[which]);
		dialog.dismiss();
	}
}
