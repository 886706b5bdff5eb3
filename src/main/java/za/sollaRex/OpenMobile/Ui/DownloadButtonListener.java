/*
 * Handles a click on the download button by choosing an action from the activity's current
 * downloadStatus: starting or resuming the download, cancelling a running task, or running an
 * update check. Every branch that needs the network checks it first and does nothing more when it
 * is unavailable.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class DownloadButtonListener implements View.OnClickListener {
    final HotspotDownloadActivity activity;

    DownloadButtonListener(HotspotDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The upgrade flag is cleared on every click before the state is examined, so it is reset
        // even when no other action follows.
        if(UserPrefs.getInstance(activity.appContext).getOfflineDLUpgradeStatus()) {
            UserPrefs.getInstance(activity.appContext).setOfflineDLUpgradeStatus(false);
        }
        switch(activity.downloadStatus) {
        case RESUME:
            if (HotspotDownloadActivity.checkNetworkAvailable(activity)) {
                // The state moves to PAUSE before updateUiForStatus and startDownload run, so the
                // UI is redrawn for a running download.
                activity.downloadStatus = DownloadState.PAUSE;
                activity.updateUiForStatus();
                HotspotDownloadActivity.startDownload(activity);
                return;
            }
            break;
        case PAUSE:
            // The task may be null if no download was started; cancel(true) lets a running task's
            // thread be interrupted.
            if (activity.downloadTask != null)
                activity.downloadTask.cancel(true);
            activity.statusButton.setText(activity.getResources().getString(R.string.offline_resume));
            activity.statusButton.setTextColor(activity.getResources().getColor(R.color.hsf_light_txt_color));
            // downloadStatus stays PAUSE here; only the button is changed and disabled.
            activity.statusButton.setEnabled(false);
            activity.statusButton.setBackgroundResource(R.drawable.disabled_button);
            break;
        case DONE:
            if (HotspotDownloadActivity.checkNetworkAvailable(activity)) {
                // Runs a DbUpdateCheckTask against the download URI built for "All".
                activity.checkUpdateTask = new DbUpdateCheckTask(activity, (byte) 0);
                activity.checkUpdateTask.execute(new String[] {
                        HotspotDownloadActivity.getHotspotDownloadUri("All")
                });
                return;
            }
            break;
        case START:
            if (HotspotDownloadActivity.checkNetworkAvailable(activity)) {
                activity.updateUiForStatus();
                // The file name is appended directly, so databasePath must end with a path
                // separator.
                HotspotDownloadActivity.deleteFileIfExists(activity.databasePath + "hotspots.db.zip");
                HotspotDownloadActivity.startDownload(activity);
                return;
            }
            break;
        default:
            break;
        }
    }
}
