/*
 * Dialog button handler that asks the NetworksActivity to open account settings; the button id is
 * not examined, so any button it is attached to does the same.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

final class ActivityActionClickListener implements DialogInterface.OnClickListener {
    final NetworksActivity activity;

    ActivityActionClickListener(NetworksActivity networksactivityparam) {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.openAccountSettings();
    }
}
