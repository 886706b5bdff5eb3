/*
 * Restarts the app through the owning service when a notification is dismissed, but only if the
 * listener was constructed with mode 0. Any other mode makes dismissal a no-op.
 */
package za.sollaRex.OpenMobile.Util;

import za.sollaRex.OpenMobile.Ui.notification.DismissListener;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;

final class RestartDismissListener implements DismissListener {

    /** On dismiss restart app */
    @Override
    public final void onNotificationDismissed(NotificationResult result) {
        if (mode == 0)
            owner.app.restart();
    }

    RestartDismissListener(NotificationService service, int mode) {
        owner = service;
        this.mode = mode;
    }

    final NotificationService owner;
    final int mode;
}
