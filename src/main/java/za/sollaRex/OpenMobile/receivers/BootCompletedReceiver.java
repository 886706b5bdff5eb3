/*
 * Starts NotificationService when a boot-completed event arrives through the shared event receiver
 * path. The context passed in at construction is kept and used for that start call.
 */
package za.sollaRex.OpenMobile.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.NotificationService;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMBootCompletedEvent;
import za.sollaRex.OpenMobile.events.OMEvent;

public final class BootCompletedReceiver extends EventReceiver {
    private static String TAG = "OM.BootCompletedReceiver";
    private Context context;

    public BootCompletedReceiver(Context ctx) {
        context = ctx;
    }

    /**
     * Logs the component name only when startService returns one; a SecurityException is caught
     * and logged, so a refused start never reaches the caller.
     */
    public final void onEvent(OMBootCompletedEvent event) {
        try {
            ComponentName cn = context.startService(new Intent(context, NotificationService.class));
            if (cn != null) {
                OmLog.info(TAG, "service started ", cn.toString());
            }
        } catch (SecurityException e) {
            OmLog.info(TAG, e.getMessage());
        }
    }

	@Override
	public final void onEvent(OMEvent event) {
		// An event of any other type fails this cast with ClassCastException.
		onEvent((OMBootCompletedEvent) event);
	}
}
