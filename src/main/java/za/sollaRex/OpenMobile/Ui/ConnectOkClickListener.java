/*
 * OK handler for the connection prompt: logs the user's choice, then calls
 * connectWithoutAutoConnect on the activity.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity

final class ConnectOkClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ConnectOkClickListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
    	OmLog.ui("OM.NetworksActivity", "user OK'ed connection prompt");
        // Logging comes first, so the log records the choice even if the connect call throws.
        activity.connectWithoutAutoConnect();
    }

    final NetworksActivity activity;
}
