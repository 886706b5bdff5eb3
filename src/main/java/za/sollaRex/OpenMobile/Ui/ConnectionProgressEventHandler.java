/*
 * Receives connection progress events and moves each one toward the UI thread by wrapping it in a
 * ConnectionProgressRunnable handed to runOnUiThread.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ConnectionProgressEventHandler extends EventReceiver {
    final NetworksActivity activity;

    private ConnectionProgressEventHandler(NetworksActivity networksactivityparam) {
        activity = networksactivityparam;
    }

    ConnectionProgressEventHandler(NetworksActivity networksactivityparam, byte ignored) {
        this(networksactivityparam);
    }

    public final void onEvent(OMConnectionProgressEvent omconnectionprogresseventParam) {
        // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
        // queues it there.
        activity.runOnUiThread(new ConnectionProgressRunnable(this, omconnectionprogresseventParam));
    }

    @Override
    public final void onEvent(OMEvent omevent) {
        // The cast means a non-progress event passed here throws ClassCastException.
        onEvent((OMConnectionProgressEvent) omevent);
    }
}
