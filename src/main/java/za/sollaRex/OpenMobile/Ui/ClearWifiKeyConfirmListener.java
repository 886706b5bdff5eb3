/*
 * Confirm handler for clearing a WiFi key: logs, deletes the activity's selectedNetwork through
 * its connectionManager, then queues a toast on the secondary handler.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class ClearWifiKeyConfirmListener implements DialogInterface.OnClickListener {
    final NetworksActivity activity;

    ClearWifiKeyConfirmListener(NetworksActivity networksactivityparam) {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        OmLog.ui("OM.NetworksActivity", "WiFi key cleared");
        // Reads selectedNetwork at click time, so the network deleted is the one selected when the
        // button is pressed.
        activity.connectionManager.delete(activity.selectedNetwork);
        // The toast is posted only after delete returns, so it follows the removal.
        activity.secondaryHandler.post(new ShowToastTask(activity, R.string.wifi_password_cleared, 0));
    }
}
