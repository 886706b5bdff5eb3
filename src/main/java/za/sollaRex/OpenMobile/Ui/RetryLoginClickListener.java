/*
 * Retry-login handler: it either leaves the user at the credential prompt or retries the
 * connection, never both.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

final class RetryLoginClickListener implements DialogInterface.OnClickListener {
    final NetworksActivity activity;

    RetryLoginClickListener(NetworksActivity networksactivityparam) {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        OmLog.ui("OM.NetworksActivity", "user clicked Retry login");
        // && short-circuits, so checkCredentials runs only when accountSettingsEnabled; enabled
        // with a true check returns without retrying, while disabled, or a false check, goes to
        // retryConnection.
        if (activity.accountSettingsEnabled && activity.checkCredentials()) {
            OmLog.i("OM.NetworksActivity", "User prompted for user credentials");
            return;
        } else {
            activity.connectionManager.retryConnection();
            return;
        }
    }
}
