/*
 * Turns a DSLoginComplete broadcast into a status report by passing the integer extra results to
 * its DSAuthenticator's notifyConnectionManager.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;

final class DSLoginReceiver extends BroadcastReceiver {
    final DSAuthenticator authenticator;

    DSLoginReceiver(DSAuthenticator authenticator) {
        super();
        this.authenticator = authenticator;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The hash code tells apart, in the log, the receivers that belong to different
        // DSAuthenticator instances.
        OmLog.info(DSAuthenticator.TAG, hashCode() + "onReceive: " + intent.getAction());
        if (action.equals("com.iPass.intent.DSLoginComplete")) {
            // A missing extra defaults to 0, which notifyConnectionManager records as a failure.
            int authResultCode = intent.getIntExtra("results", 0);
            OmLog.info(DSAuthenticator.TAG, "EXTRA_LOGIN_RESULT: " + authResultCode);
            this.authenticator.notifyConnectionManager(authResultCode);
        }
    }
}
