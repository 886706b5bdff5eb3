/*
 * Dismiss callback for the invalid-credential notification: on Accept it logs and opens account
 * settings; other responses do nothing.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.Util.OmLog;

final class InvalidCredentialDismissListener
    implements za.sollaRex.OpenMobile.Ui.notification.DismissListener
{

    InvalidCredentialDismissListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onNotificationDismissed(NotificationResult results)
    {
        // The log line sits inside this branch, so a declined prompt is neither logged nor acted
        // on here.
        if(results.getType() == ResponseType.Accept)
        {
            OmLog.ui("OM.NetworksActivity", "user acknowledged invalid credential prompt");
            activity.openAccountSettings();
        }
    }

    final NetworksActivity activity;
}
