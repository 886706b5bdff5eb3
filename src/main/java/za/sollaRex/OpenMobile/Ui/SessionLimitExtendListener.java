package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * OK on the session limit alert: where the policy offers it, the session is
 * extended when its time is up.
 */
final class SessionLimitExtendListener implements DialogInterface.OnClickListener {
    final SessionLimitActivity activity;

    SessionLimitExtendListener(SessionLimitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.sessionLimit.warnSessionTimeout()) {
            OmLog.ui("OM.SessionLimitActivity", "extend session");
            activity.sessionLimit.setUserValue("extend");
        }
        dialog.dismiss();
        activity.finish();
    }
}
