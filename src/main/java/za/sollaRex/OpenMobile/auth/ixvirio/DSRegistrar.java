/*
 * Registers a DS account for an app user id by starting DSService with the DSRegister action and
 * credentials derived from that id. Both the email and the password are the id followed by a mask
 * of the same length; the email also adds a fixed domain.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class DSRegistrar {
    private static String TAG = "OM.DSRegistrar";

    public DSRegistrar() {
        super();
    }

    /**
     * Appends one mask character per input character: L for a lowercase ASCII letter and X for
     * anything else, including uppercase letters and digits. For example, ab1 gives ab1LLX. The
     * capacity of 20 is only an initial size, and the buffer grows for longer ids.
     */
    private static String buildMaskedSuffix(String app_uid) {
        StringBuffer maskedSuffix = new StringBuffer(20);
        for (int i = 0; i < app_uid.length(); ++i) {
            char c = app_uid.charAt(i);
            if('a' <= c && c <= 'z') {
                maskedSuffix.append('L');
            } else {
                maskedSuffix.append('X');
            }
        }

        return app_uid + maskedSuffix.toString();
    }

    // public method
    // input appuid
    public final boolean regsiter(String appuid) {
        boolean registerResult = false;

        OmLog.info(TAG, "regsiter entry");

        if(appuid == null) {
            OmLog.error(TAG, "dialerId cannot be null");
        } else {
            String maskedEmail = buildMaskedSuffix(appuid) + "@vendor.example";
            String maskedPassword = buildMaskedSuffix(appuid);
            Context context = App.getContext();
            Intent i = new Intent(context, DSService.class);
            i.setAction("com.iPass.intent.DSRegister");
            i.putExtra("email", maskedEmail);
            i.putExtra("password", maskedPassword);

            // startService returns null when the service cannot be found. That case is only
            // logged, and the method still returns true for any non-null id.
            ComponentName cn = context.startService(i);
            if(cn != null) {
                OmLog.info(TAG, String.format("DSService started; package info - %s", cn.toShortString()));
            } else {
                OmLog.error(TAG, "DSService may not be started!!!");
            }
            OmLog.info(TAG, "regsiter exit");
            registerResult = true;
        }
        return registerResult;
    }
}
