/*
 * Imports the usage database on a background thread, then shows a long toast with the first two
 * counts returned by importDb.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.AsyncTask;
import android.widget.Toast;

import za.sollaRex.OpenMobile.services.ServiceLocator;

final class DebugImportTask extends AsyncTask {

	final DebugActivity activity;
	private int[] counts;

	DebugImportTask(DebugActivity owner) {
		activity = owner;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// counts is filled here and read in onPostExecute on the UI thread after this returns.
		// importDb must return at least two entries.
		counts = ServiceLocator.getUsageHelper().importDb();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Toast.makeText(activity, String.format("Imported\n%d usage_by_app\n%d usage_by_network", counts[0], counts[1]), Toast.LENGTH_LONG).show();
		super.onPostExecute(result);
	}
}
