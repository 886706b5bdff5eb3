/*
 * Routes HandlerMessageType messages, matched against msg.what by ordinal, to state changes on the
 * shared HotspotDownloadActivity and its stored UserPrefs values. It covers dialog
 * acknowledgement, network errors, deleting the offline database, restarting after the archive
 * changes, and polling the extraction status. Polling works in a loop: pollExtractStatus queues a
 * delayed OFFLINE_EXTRACT_POLL, and each delivery reads the stored status. Another tick is queued
 * while the status is still EXTRACT, until pollElapsedMillis reaches its limit.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class HotspotDownloadHandler extends Handler {
	private static final String TAG = "OM.HotspotDownloadActivity";

	final HotspotDownloadActivity activity;
	
	HotspotDownloadHandler(final HotspotDownloadActivity a) {
		activity = a;
	}

    @Override
    public final void handleMessage(Message msg) { 
        if (msg.what == HandlerMessageType.ERROR_DIALOG_OK.ordinal()) {
        	// Only PAUSE changes, becoming RESUME; any other status is kept and just stored again
        	// below.
        	if (activity.downloadStatus == DownloadState.PAUSE) {
        		activity.downloadStatus = DownloadState.RESUME;
        	}
			activity.updateUiForStatus();
			// Progress, status and last download time are all written so a later start of the
			// activity can restore them.
			UserPrefs.getInstance(activity.appContext).setOfflineDLFinishPercentage(activity.downloadPercentage);
			UserPrefs.getInstance(activity.appContext).setLastOfflineDLStatus(activity.downloadStatus.ordinal());
			UserPrefs.getInstance(activity.appContext).setLastOfflineDLedTime(activity.lastDownloadedTime);
        } else if (msg.what == HandlerMessageType.NETWORK_ERROR_TYPE.ordinal()) {
        	
        	// msg.arg1 is passed through unchanged as the error code for the dialog.
        	HotspotUtils.showNetworkErrorDialog(activity.activityContext, activity.messageHandler, msg.arg1);
        	
        } else if (msg.what == HandlerMessageType.OFFLINE_EXTRACT_POLL.ordinal()) {
			
			// get the downloadStatus from SharedPref
			final int ordinal = UserPrefs.getInstance(activity.appContext).getLastOfflineDLStatus();
			// The stored value must be a valid DownloadState ordinal, or this index is out of
			// range.
			activity.downloadStatus = DownloadState.values()[ordinal];
        	// Any status other than EXTRACT ends the loop, for example DONE written by the extract
        	// task on success.
        	if (activity.downloadStatus != DownloadState.EXTRACT) {
        		stopPollingExtractStatus();
            	activity.updateUiForStatus();
        	} else {
    			// The message being handled has already left the queue, so hasMessages is false
    			// and the next tick is queued.
    			pollExtractStatus();
        	}

		} else if (msg.what == HandlerMessageType.DELETE_OK.ordinal()) {

			// The file names are appended to databasePath by plain concatenation, and both the
			// archive and the extracted database are removed.
			HotspotDownloadActivity.deleteFileIfExists(activity.databasePath + "hotspots.db.zip");
			HotspotDownloadActivity.deleteFileIfExists(activity.databasePath + "hotspots.db");
			HotspotDownloadActivity.broadcastOfflineDbStatus(false);
			Toast.makeText(activity.activityContext, 
					activity.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
			activity.downloadStatus = DownloadState.START;
			activity.settings.setHotspotOfflineDataOn(false);
			activity.updateUiForStatus();
			
		} else if (msg.what == HandlerMessageType.FILE_MODIFIED.ordinal()) {
			if (HotspotDownloadActivity.shouldHandleFileModified(activity)) {
				activity.downloadStatus = DownloadState.START;
				activity.updateUiForStatus();
				
				// Keeps the offline setting from before the restart so the extract task can turn
				// it back on after a successful extraction.
				activity.isDownloadRunning = activity.settings.isHotspotOfflineDataOn();
				activity.settings.setHotspotOfflineDataOn(false);
				
				// Only the archive is deleted here; the extracted database stays in place while
				// the download restarts.
				HotspotDownloadActivity.deleteFileIfExists(activity.databasePath + "hotspots.db.zip");
				
				HotspotDownloadActivity.restartDownloadTask(activity);
			}
		}
		
	}
	
	/**
	 * Grows by 5000 for each queued tick and is reset only on timeout, so earlier polling runs
	 * count toward the limit.
	 */
	int pollElapsedMillis = 0;
	
	public final void pollExtractStatus() {
		// Keeps at most one poll tick pending, so repeated calls cannot speed up or multiply the
		// loop.
		if (hasMessages(HandlerMessageType.OFFLINE_EXTRACT_POLL.ordinal())) {
			return;
		}
		// Starting from 0, 24 calls bring the count to 120000 (24 × 5000), and the 25th call
		// reports failure, about two minutes of waiting.
		if (pollElapsedMillis >= 120000) {
			// failed
			OmLog.error(TAG, "EXTRACT_POLL_TIMEOUT!,  Extract failed");
			pollElapsedMillis = 0;
			stopPollingExtractStatus();
			HotspotDownloadActivity.onDownloadFailed(activity);
		} else {
			pollElapsedMillis += 5000;
			sendEmptyMessageDelayed(HandlerMessageType.OFFLINE_EXTRACT_POLL.ordinal(), 5000L);
		}
	}
	
	public final void stopPollingExtractStatus() {
		OmLog.debug(TAG, "stopPollingExtractStatus()");
		// Cancels only the pending tick; pollElapsedMillis is left as it is.
		removeMessages(HandlerMessageType.OFFLINE_EXTRACT_POLL.ordinal());
	}
}
