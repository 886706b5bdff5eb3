/*
 * Stores a debug simulation choice in application preferences, logs it and then kills the app's
 * own process.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

final class DebugSimulateListener implements DialogInterface.OnClickListener {

	final DebugActivity activity;
	final String[] options;

	DebugSimulateListener(DebugActivity owner, String[] optionNames) {
		activity = owner;
		options = optionNames;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The index maps to two flags: 0 gives false,false, 1 gives true,false, 2 gives false,true
		// and 3 gives true,true.
		ApplicationPrefs.getInstance(activity).simulate(which == 1 || which == 3, which == 2 || which == 3);
		OmLog.i("OM.DebugActivity", "set SIMULATE: " + options[which]);
		dialog.dismiss();
		// Nothing after this line runs, so the preference write and the log call come first.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
