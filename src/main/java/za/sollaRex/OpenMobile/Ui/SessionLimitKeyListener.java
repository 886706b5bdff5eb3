package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the session limit alert closes it, leaving the session as it is.
 */
final class SessionLimitKeyListener implements DialogInterface.OnKeyListener {
    final SessionLimitActivity activity;

    SessionLimitKeyListener(SessionLimitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        dialog.dismiss();
        activity.finish();
        return true;
    }
}
