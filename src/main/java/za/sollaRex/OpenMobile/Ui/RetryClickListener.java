package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.AppLog;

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
        AppLog.ui("OM.NetworksActivity", "user clicked Retry");
        activity.connectionManager.retryConnection();
    }

    final NetworksActivity activity;
}
