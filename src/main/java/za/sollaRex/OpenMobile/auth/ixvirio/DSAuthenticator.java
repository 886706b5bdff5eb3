/*
 * Plugs the DS login into the generic Authenticator interface. login only starts DSService with
 * the DSLogin action. A DSLoginComplete broadcast is picked up by the receiver registered in the
 * constructor and passed to notifyConnectionManager. That method maps the status code to a success
 * flag, records it in the diagnostics accumulator when one is set, and broadcasts it as an
 * OMAuthenticatorEvent. The receiver stays registered until uninitialize, so each instance should
 * be uninitialized exactly once.
 */
package za.sollaRex.OpenMobile.auth.ixvirio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.auth.gis.DSAuthNotification;
import za.sollaRex.OpenMobile.auth.AuthResponseBase;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;

public final class DSAuthenticator implements ServiceConnection, Authenticator {
    static String TAG = "OM.DSAuthenticator";
    /**
     * Null until setAccumulator is called. While it is null, notifyConnectionManager skips the
     * diagnostics but still broadcasts the event.
     */
    private CompositeAccumulator accumulator;
    private BroadcastReceiver receiver;

    private Context context;

    public DSAuthenticator() {
        receiver = new DSLoginReceiver(this);
        this.context = App.getContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iPass.intent.DSLoginComplete");
        // From API 33 the flag overload marks the receiver as not exported, so broadcasts from
        // other apps are not delivered to it. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.receiver, filter);
        }
    }

    @Override
    public final void initialize() {
        OmLog.info(TAG, "initialized DSAuthenticator");
    }

    @Override
    public final void login(AuthResponseBase authResponseBase) {
        OmLog.info(TAG, "DS login entry");
        Intent intent = new Intent(this.context, DSService.class);
        intent.setAction("com.iPass.intent.DSLogin");
        this.context.startService(intent);
        OmLog.info(TAG, "DS login exit");
    }

    @Override
    public final void logoff(String reason) {
        // 20 is outside the success range, so a logoff is recorded with connectionStatus 0.
        this.notifyConnectionManager(20);
    }

    protected final void notifyConnectionManager(int statusCode) {
        String connectionStatus;
        boolean success = false;
        // Only codes 50 to 53 count as success. For example, 51 gives connectionStatus 1 and 20
        // gives 0. The code itself is recorded as a decimal string.
        switch (statusCode) {
          case 50:
          case 51:
          case 52: 
          case 53: {
            success = true;
            break;
          }
        }
        if (success) {
            connectionStatus = "1";
        } else {
            connectionStatus = "0";
        }
        if (this.accumulator != null) {
            this.accumulator.addLeafAccumulator(new LeafAccumulator("connectionStatusCode", String.format("%d", new Object[]{Integer.valueOf(statusCode)})));
            this.accumulator.addLeafAccumulator(new LeafAccumulator("connectionStatus", connectionStatus));
            this.accumulator.addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
        }

        // The event is broadcast even when no accumulator is set, and it carries the raw status
        // code in a DSAuthNotification.
        EventCenter.getInstance().broadcast(new OMAuthenticatorEvent(new DSAuthNotification(statusCode)));
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        OmLog.info(TAG, "service connected");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        OmLog.info(TAG, "service disconnected");
    }

    @Override
    public final void setAccumulator(CompositeAccumulator accumulator) {
        this.accumulator = accumulator;
    }

    @Override
    public final void setAuthRetryEnabled(boolean enabled) {
    }

    @Override
    public final void setUserCreds(String username, String password) {
    }

    @Override
    public final void uninitialize() {
        // Uses App.getContext(), the same context the constructor registered with. Android throws
        // IllegalArgumentException if the receiver is unregistered a second time.
        App.getContext().unregisterReceiver(this.receiver);
        OmLog.info(TAG, "uninitialized DSAuthenticator");
    }
}
