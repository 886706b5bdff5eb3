/*
 * Dismiss callback for the connect notification that starts a connection only when the user's
 * response type is Accept.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;
import za.sollaRex.OpenMobile.Ui.notification.ResponseType;

final class ConnectPromptDismissListener
    implements za.sollaRex.OpenMobile.Ui.notification.DismissListener
{

    ConnectPromptDismissListener(NetworksActivity networksactivityparam)
    {
        activity = networksactivityparam;
    }

    @Override
    public final void onNotificationDismissed(NotificationResult results)
    {
        // Any other response type does nothing; a null result would throw here.
        if(results.getType() == ResponseType.Accept)
        	activity.connectWithoutAutoConnect();
    }

    final NetworksActivity activity;
}
