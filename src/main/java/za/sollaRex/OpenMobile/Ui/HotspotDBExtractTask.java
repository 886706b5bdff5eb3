/*
 * Runs the extraction of the downloaded hotspot database archive on a worker thread and applies
 * the outcome to the owning HotspotDownloadActivity. onPreExecute marks the state EXTRACT and
 * refreshes the UI, doInBackground calls activity.extractDatabaseZip, and onPostExecute either
 * records success (state, broadcast, stored status and timestamp) or hands over to the handler's
 * polling of the stored status.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class HotspotDBExtractTask extends AsyncTask<Void, Integer, Boolean> {
	private static final String TAG = "OM.HotspotDownloadActivity";

	final HotspotDownloadActivity activity;
	
	HotspotDBExtractTask(HotspotDownloadActivity a) {
		activity = a;
	}

	/**
	 * Runs off the UI thread, so it must only do the extraction and leave every state and UI
	 * change to onPostExecute.
	 */
	protected final Boolean doInBackground(Void... params) {
		Boolean result = activity.extractDatabaseZip();
		return result;
	}

	protected final void onPostExecute(Boolean result) {
		OmLog.info(TAG, "HotspotDBExtractTask result =" + result);
		if (result) {
			activity.downloadStatus = DownloadState.DONE;
			HotspotDownloadActivity.broadcastOfflineDbStatus(true);
			// The ordinal is what HotspotDownloadHandler reads back with
			// DownloadState.values()[ordinal], so the enum's constant order must stay stable.
			UserPrefs.getInstance(activity.appContext).setLastOfflineDLStatus(activity.downloadStatus.ordinal());
			Toast.makeText(activity.activityContext,
					activity.getResources().getString(R.string.download_success), Toast.LENGTH_SHORT).show();
			OmLog.info(TAG, "Download time = " + 
			((System.currentTimeMillis() - activity.downloadStartTime) / 1000));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date lastDownloadedDate = new Date();
			activity.lastDownloadedTime = sdf.format(lastDownloadedDate);
			UserPrefs.getInstance(activity.appContext).setLastOfflineDLedTime(activity.lastDownloadedTime);
			// HotspotDownloadHandler's FILE_MODIFIED branch sets this flag to the offline setting
			// it then switches off, so the setting comes back on only if it was on before the
			// restart.
			if (activity.isDownloadRunning) {
				activity.settings.setHotspotOfflineDataOn(true);
			}
			activity.updateUiForStatus();
	    } else {
			OmLog.error(TAG, "HotspotDBExtractTask failed!");
            // A failed result is not reported at once; the stored status is polled every 5 s until
            // it leaves EXTRACT or the poll times out.
            activity.messageHandler.pollExtractStatus();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the UI shows EXTRACT for the whole
		// extraction.
		activity.downloadStatus = DownloadState.EXTRACT;
		activity.updateUiForStatus();
		return;
	}

}
