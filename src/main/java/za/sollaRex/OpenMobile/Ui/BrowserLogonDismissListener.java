/*
 * Opens a fixed web address in a browser, through the owning NetworksActivity, when a notification
 * prompt is dismissed with an Accept result; every other result type falls through and does
 * nothing.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.net.Uri;

import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Util.OmLog;

// Referenced classes of package za.sollaRex.OpenMobile.Ui:
//            NetworksActivity

final class BrowserLogonDismissListener
    implements za.sollaRex.OpenMobile.Ui.notification.DismissListener
{

    BrowserLogonDismissListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onNotificationDismissed(NotificationResult results)
    {
        switch(results.getType())
        {
        case Accept:
        {
            OmLog.ui("OM.NetworksActivity", "showNotAniPassNetworkDialog:user OK'ed browser logon prompt");
            // ACTION_VIEW on an http URI lets the system pick an app that can show web pages,
            // normally a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
            activity.startActivity(intent);
            break;
        }

        default:
        	break;
        }
    }

    /**
     * Set once in the constructor; used only to start the browser intent.
     */
    final NetworksActivity activity;
}
