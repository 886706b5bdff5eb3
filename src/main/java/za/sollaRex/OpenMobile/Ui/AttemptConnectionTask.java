/*
 * Named CrashAwareThread task that, when run, calls NetworksActivity.startConnection with the
 * stored activity as its only argument.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;

final class AttemptConnectionTask extends CrashAwareThread {
    final NetworksActivity activity;

    int index;

    public AttemptConnectionTask(NetworksActivity networksactivityparam, int i) {
        super("OM.AttemptConnection");
        activity = networksactivityparam;
        index = i;
    }

    @Override
    public final void run() {
        NetworksActivity.startConnection(activity);
    }
}
