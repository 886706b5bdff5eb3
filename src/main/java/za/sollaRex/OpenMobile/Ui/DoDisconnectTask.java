/*
 * Task that carries a RankAction into NetworksActivity.disconnect, so the caller fixes the action
 * at construction and disconnect receives it unchanged when run.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.conn.RankAction;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity

final class DoDisconnectTask extends CrashAwareThread
{

    public DoDisconnectTask(NetworksActivity networksactivityparam, RankAction rankaction)
    {
        super("OM.DoDisconnect");
        activity = networksactivityparam;
        action = rankaction;
    }

    @Override
    public final void run()
    {
        NetworksActivity.disconnect(activity, action);
    }

    final NetworksActivity activity;
    /**
     * Set once in the constructor and read only by run().
     */
    private RankAction action;
}
