/*
 * Handles the debug menu for the usage database. Export and import run as background tasks stored
 * in the activity's transferTask, while clear and consolidate run directly on the calling thread
 * and end with a toast.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import za.sollaRex.OpenMobile.usage.BillingDates;
import za.sollaRex.OpenMobile.services.ServiceLocator;

final class DebugUsageDbListener implements DialogInterface.OnClickListener {

	final DebugActivity activity;
	DebugUsageDbListener(DebugActivity dbg) { activity = dbg; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// All four options are refused while the stored transfer task is still running. A finished
		// task, or one that was never started, lets the click through.
		if (activity.transferTask != null && activity.transferTask.getStatus() == AsyncTask.Status.RUNNING) {
			Toast.makeText(activity, "Import/export already in progress", Toast.LENGTH_SHORT).show();
		} else {
			switch (which) {
			case 0:
				// Export usage database
				activity.transferTask = new DebugExportTask(activity).execute();
				break;
			case 1:
				// Import usage database
				activity.transferTask = new DebugImportTask(activity).execute();
				break;
			case 2:
				// Clear
				ServiceLocator.getUsageHelper().clearDb();
				Toast.makeText(activity, "DB cleared", Toast.LENGTH_LONG).show();
				break;
			case 3:
				// Consolidate
				ServiceLocator.getUsageHelper().consolidate(BillingDates.getCurrentDateString());
				Toast.makeText(activity, "DB consolidated", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}
}
