/*
 * Retry button handler that logs the click and asks the activity's connectionManager to retry the
 * connection, with no credential check, unlike RetryLoginClickListener.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity

final class RetryClickListener
    implements android.content.DialogInterface.OnClickListener
{

    RetryClickListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        OmLog.ui("OM.NetworksActivity", "user clicked Retry");
        activity.connectionManager.retryConnection();
    }

    final NetworksActivity activity;
}
