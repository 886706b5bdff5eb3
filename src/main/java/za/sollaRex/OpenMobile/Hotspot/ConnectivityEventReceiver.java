/*
 * Resubmits queued hotspot feedback when connectivity returns. On an ONLINE connectivity event it
 * checks for the feedback store's file, reads its text and, if there is any, hands it to
 * HotspotReportSubmitTask. That task clears the store with an empty string on success or writes
 * the report back on failure, so the file is retried on every later ONLINE event until a send
 * succeeds.
 */
package za.sollaRex.OpenMobile.Hotspot;

import java.io.File;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ConnectivityEventReceiver extends EventReceiver {

    final HotspotFeedbackStore store;

    ConnectivityEventReceiver(HotspotFeedbackStore hotspotFeedbackStore) {
        super();
        this.store = hotspotFeedbackStore;
    }

    /**
     * Only the ONLINE state is handled; every other connection state and a null event do nothing.
     */
    public final void onEvent(OMConnectivityEvent event) {
        if (event != null) {
            String tmpQueuedData;
            switch (event.getConnectionState()) {
                case ONLINE:
                    if ((new File(HotspotFeedbackStore.getFeedbackPath(this.store.context)))
                            .exists()) {
                        tmpQueuedData = this.store.readFromDisk();
                        OmLog.d("OM.HotspotReportHelper",
                                "readFromDisk: " + tmpQueuedData);
                        // An empty string is what a successful HotspotReportSubmitTask leaves
                        // behind; otherwise the text is resent with "false" as the second
                        // parameter, so this background retry shows no toast.
                        if (tmpQueuedData.equals("")) {
                            OmLog.d("OM.HotspotReportHelper",
                                    "no queued hotspot feedback.");
                        } else {
                            (new HotspotReportSubmitTask(
                                    this.store))
                                    .execute(new String[] { tmpQueuedData,
                                            "false" });
                        }
                    } else {
                        OmLog.i(
                                "OM.HotspotReportHelper",
                                new Object[] { HotspotFeedbackStore.getFeedbackPath(this.store.context)
                                        + " doesn\'t exist." });
                    }
                    break;
            }
        }
    }

    @Override
    public final void onEvent(OMEvent event) {
        // The cast means any event other than an OMConnectivityEvent delivered here throws
        // ClassCastException.
        onEvent((OMConnectivityEvent) event);
    }
}
