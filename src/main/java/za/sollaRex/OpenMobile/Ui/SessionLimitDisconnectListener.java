package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Cancel on the session limit alert: the session is not extended, the
 * network is disconnected when its time is up.
 */
final class SessionLimitDisconnectListener implements DialogInterface.OnClickListener {
    final SessionLimitActivity activity;

    SessionLimitDisconnectListener(SessionLimitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OmLog.ui("OM.SessionLimitActivity", "do not extend session");
        activity.sessionLimit.setUserValue("disconnect");
        dialog.dismiss();
        activity.finish();
    }
}
