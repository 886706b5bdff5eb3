/*
 * List row click handler that queues a ConfirmConnectDisconnectTask carrying the tapped position
 * onto the activity's main handler.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;
import android.widget.AdapterView;

final class NetworkItemClickListener implements AdapterView.OnItemClickListener {
    final NetworksActivity activity;

    NetworkItemClickListener(NetworksActivity networksactivityparam) {
        activity = networksactivityparam;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Handler.post calls the task's run() on the handler's looper thread rather than starting
        // a new thread, and the click callback returns at once.
        activity.mainHandler.post(new ConfirmConnectDisconnectTask(activity, position));
    }
}
