package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * The session control stopped (disconnected, timed out or turned off by the
 * policy): the session limit alert no longer applies.
 */
final class SessionLimitSessionReceiver extends BroadcastReceiver {
    final SessionLimitActivity activity;

    SessionLimitSessionReceiver(SessionLimitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        OmLog.i("OM.SessionLimitActivity", "session ended: " + intent.getStringExtra("za.sollaRex.OpenMobile.SESSION_LIMIT_EVENT"));
        if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
            activity.alertDialog.dismiss();
        }
        activity.finish();
    }
}
