/*
 * Task that passes a list position to NetworksActivity.onNetworkSelected when run;
 * NetworkItemClickListener builds it with the tapped row's position.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;

public final class ConfirmConnectDisconnectTask extends CrashAwareThread {
    final NetworksActivity activity;
    int position;

    public ConfirmConnectDisconnectTask(NetworksActivity networksactivityparam, int i) {
        super("OM.ConfirmConnectDisconnect");
        activity = networksactivityparam;
        position = i;
    }

    @Override
    public final void run() {
        // The position was captured at tap time and is not rechecked against the current list
        // here.
        NetworksActivity.onNetworkSelected(activity, position);
    }
}
