/*
 * Task that asks the activity to reconnect its selected network when run.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity

final class DoConnectionTask extends CrashAwareThread
{

    public DoConnectionTask(NetworksActivity networksactivityparam)
    {
        super("OM.DoConnection");
        activity = networksactivityparam;
    }

    @Override
    public final void run()
    {
        // The network used depends on the activity's selection when run() executes, not when the
        // task was built.
        activity.reconnectSelected();
    }

    final NetworksActivity activity;
}
