/*
 * A dismiss listener for notifications that need no follow-up, so dismissal is ignored. It holds
 * the NotificationService that created it.
 */
package za.sollaRex.OpenMobile.Util;

import za.sollaRex.OpenMobile.Ui.notification.DismissListener;
import za.sollaRex.OpenMobile.Ui.notification.NotificationResult;

final class NoopDismissListener implements DismissListener {

    /** On dismiss event */
    @Override
    public final void onNotificationDismissed(NotificationResult dismissResult) {}

    NoopDismissListener(NotificationService service) {
        owner = service;
    }

    final NotificationService owner;
}
