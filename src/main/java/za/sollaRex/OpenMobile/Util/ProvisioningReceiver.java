/*
 * Forwards provisioning results to the owning NotificationService. For intents carrying
 * ClientProvisioning's result action, it reads the integer result code and asks the service to
 * post a result notification.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Service.ClientProvisioning;

final class ProvisioningReceiver extends BroadcastReceiver {

    /** On received result */
    @Override
    public final void onReceive(Context context, Intent provisionResult) {
        if (provisionResult.getAction().equals(ClientProvisioning.provisionResultAction)) {
            // The code defaults to -1 when the intent carries no result extra.
            int resultCode = provisionResult.getIntExtra(ClientProvisioning.extraResultKey, -1);
            owner.postProvisionResultNotification(resultCode);
        }
    }

    ProvisioningReceiver(NotificationService service) {
        owner = service;
    }
    
    final NotificationService owner;
}
