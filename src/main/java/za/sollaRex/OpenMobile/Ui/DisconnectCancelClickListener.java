/*
 * Cancel handler for the disconnect prompt: logs the choice and clears the activity's pending
 * network through NetworksActivity.clearPendingNetwork.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity

final class DisconnectCancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    DisconnectCancelClickListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
    	OmLog.ui("OM.NetworksActivity", "user cancelled disconnect prompt");
        // Only the pending network is cleared here; unlike the confirm handler, no disconnect task
        // is queued.
        NetworksActivity.clearPendingNetwork(activity);
    }

    final NetworksActivity activity;
}
