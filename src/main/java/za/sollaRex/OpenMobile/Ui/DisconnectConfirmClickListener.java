/*
 * Confirm handler for the disconnect prompt: it clears the last network, sets the status text,
 * then queues a DoDisconnectTask with RankAction.DISABLE on the activity's main handler.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.RankAction;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity, DoDisconnectTask

final class DisconnectConfirmClickListener
    implements android.content.DialogInterface.OnClickListener
{

    DisconnectConfirmClickListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        OmLog.ui("OM.NetworksActivity", "user OK'ed disconnect prompt");
        // Cleared before the disconnect is queued, so the record is already gone when the task
        // runs.
        NetworksActivity.clearLastNetwork(activity);
        // Reads the shared static networkList: with 3 networks the text asks the user to pick one,
        // with 0 it reports none available.
        if(NetworksActivity.networkList.size() > 0)
            activity.connectionStatusText.setText(R.string.nl_select_network);
        else
            activity.connectionStatusText.setText(R.string.nl_no_networks_available);
        // Posting defers the disconnect to the handler's thread, so the status text change happens
        // first.
        activity.mainHandler.post(new DoDisconnectTask(activity, RankAction.DISABLE));
    }

    final NetworksActivity activity;
}
