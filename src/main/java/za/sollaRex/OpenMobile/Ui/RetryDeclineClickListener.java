/*
 * Decline handler for the retry prompt; it only logs, so this class triggers no retry and changes
 * no connection state.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

final class RetryDeclineClickListener implements DialogInterface.OnClickListener {
    final NetworksActivity activity;

    RetryDeclineClickListener(NetworksActivity networksactivityparam) {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        OmLog.ui("OM.NetworksActivity", "user clicked NO for retry prompt");
    }
}
