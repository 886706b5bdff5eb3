/*
 * Handles the device shutdown broadcast for HotspotDownloadActivity by calling cancel(true) on the
 * activity's download task, if one is set, and by marking in user preferences that the next
 * offline download is the first after power-on.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class ShutdownReceiver extends BroadcastReceiver {
    final HotspotDownloadActivity activity;

    ShutdownReceiver(HotspotDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are only logged and skipped, so the equals check below never
        // runs on null.
        if (action == null) {
            OmLog.info("OM.HotspotDownloadActivity", "no action specified in the intent");
            return;
        }
        OmLog.info("OM.HotspotDownloadActivity", (new StringBuilder()).append("Received intent ").append(action).toString());
        if (action.equals(Intent.ACTION_SHUTDOWN)) {
            if (activity.downloadTask != null)
                activity.downloadTask.cancel(true);
            UserPrefs.getInstance(context).setFirstOfflineDLAfterPowerOn(true);
        }
    }
}
