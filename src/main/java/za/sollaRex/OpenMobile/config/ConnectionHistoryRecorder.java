/*
 * Lazily creates one shared recorder, which subscribes a WifiResultListener to
 * OMConnectionResultEvent through EventCenter when it is built.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;

import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectionResultEvent;

public final class ConnectionHistoryRecorder
{
    private static ConnectionHistoryRecorder instance = null;
    Context context;

    private ConnectionHistoryRecorder(Context context)
    {
        this.context = context;
        // Connection results reach the listener only after getInstance has first been called.
        EventCenter.getInstance().subscribe(OMConnectionResultEvent.class, new WifiResultListener(this));
    }

    public static ConnectionHistoryRecorder getInstance(Context context)
    {
        // Only the first caller's context is kept; later calls return the existing instance and
        // ignore their argument.
        if (instance == null)
            instance = new ConnectionHistoryRecorder(context);

        return instance;
    }
}
