/*
 * Starts NotificationService now and reposts a fresh copy of itself on the service's
 * timeoutHandler 1800000 ms (30 minutes) later. It therefore repeats every 30 minutes for as long
 * as that handler keeps running posted tasks.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.content.Intent;

import za.sollaRex.OpenMobile.Util.NotificationService;

final class NotificationServiceRunnable implements Runnable {
    final DSService service;

    NotificationServiceRunnable(DSService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        Intent startNotificationService = new Intent(this.service.getApplicationContext(), NotificationService.class);
        this.service.startService(startNotificationService);
        this.service.timeoutHandler.postDelayed(new NotificationServiceRunnable(this.service), 1800000);
    }
}
