/*
 * Cancel button handler for the clear-WiFi-key prompt: it only logs, and deletes nothing and posts
 * nothing.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.DialogInterface;

import za.sollaRex.OpenMobile.Util.OmLog;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity

final class ClearWifiKeyCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearWifiKeyCancelListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        OmLog.ui("OM.NetworksActivity", "cancel clear WiFi key prompt");
    }

    final NetworksActivity activity;
}
