/*
 * Exports the usage database on a background thread, then shows a long toast with the three counts
 * returned by dumpDb, labelled with three table names.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.AsyncTask;
import android.widget.Toast;

import za.sollaRex.OpenMobile.services.ServiceLocator;

final class DebugExportTask extends AsyncTask {

	final DebugActivity activity;
	private int[] counts;

	DebugExportTask(DebugActivity owner) {
		activity = owner;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// counts is written on the background thread and read only in onPostExecute, which
		// AsyncTask runs on the UI thread after this returns. dumpDb must return at least three
		// entries.
		counts = ServiceLocator.getUsageHelper().dumpDb();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Toast.makeText(activity, String.format("Exported\n%d usage_by_app\n%d usage_by_network\n%d recent_connections", counts[0], counts[1], counts[2]), Toast.LENGTH_LONG).show();
		super.onPostExecute(result);
	}
}
