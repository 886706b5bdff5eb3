package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.AppLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class ShutdownReceiver extends BroadcastReceiver {
    final HotspotDownloadActivity activity;

    ShutdownReceiver(HotspotDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            AppLog.info("OM.HotspotDownloadActivity", "no action specified in the intent");
            return;
        }
        AppLog.info("OM.HotspotDownloadActivity", (new StringBuilder()).append("Received intent ").append(action).toString());
        if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
            if (activity.downloadTask != null)
                activity.downloadTask.cancel(true);
            UserPrefs.getInstance(context).setFirstOfflineDLAfterPowerOn(true);
        }
    }
}
