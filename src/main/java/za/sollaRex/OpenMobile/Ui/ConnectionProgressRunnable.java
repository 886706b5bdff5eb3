/*
 * Carries one progress event to NetworksActivity.onConnectionProgress, reaching the activity
 * through the handler that created it.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;

final class ConnectionProgressRunnable implements Runnable {
    final ConnectionProgressEventHandler owner;
    final OMConnectionProgressEvent event;

    ConnectionProgressRunnable(ConnectionProgressEventHandler connectionprogresseventhandler, OMConnectionProgressEvent omconnectionprogresseventParam) {
        owner = connectionprogresseventhandler;
        event = omconnectionprogresseventParam;
    }

    @Override
    public final void run() {
        // Uses the event captured at construction; each later event gets its own runnable, so none
        // overwrites another.
        NetworksActivity.onConnectionProgress(owner.activity, event);
    }
}
