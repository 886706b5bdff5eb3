package za.sollaRex.OpenMobile.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Posts dialer messages to a handler running on the main looper.
 */
final class DialerDispatcher {
    public DialerDispatcher(Context context) {
        appContext = context;
    }

	static Handler handler = new DialerHandler(Looper.getMainLooper());
	static Context appContext;

    /** Dispatch a refresh request. */
    static void requestRefresh() {
        handler.sendEmptyMessage(1);
    }

    /** Dispatches a Message to the message handler. */
    static void dispatch(Message msg) {
        handler.sendMessage(msg);
    }
}
