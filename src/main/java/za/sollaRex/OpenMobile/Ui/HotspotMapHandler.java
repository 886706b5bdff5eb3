/*
 * Drives the map screen from three message kinds, matched by HandlerMessageType ordinal. A hotspot
 * result refreshes the map and either enables the list button or shows a no-record dialog. A
 * geocoding result or a location change stores new coordinates, closes the matching progress
 * dialog and starts a fresh hotspot search. Messages with any other what value are ignored.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotMapHandler extends Handler {
    final HotspotMapActivity activity;

    HotspotMapHandler(HotspotMapActivity arg) {
        activity = arg;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Update the hotspot related data, refresh the map picker and list.
        if (msg.what == HandlerMessageType.HOTSPOT_RESULT.ordinal()) {
            // Update the map picker by hotspotList
            activity.updateMap();

            // The list button is wired up only for a non-empty result; a missing search task, null
            // list or empty list shows the no-record dialog instead.
            if ((activity.searchTask != null) && (activity.searchTask.getHotspotList() != null) &&
                    (activity.searchTask.getHotspotList().size() > 0)) {
                activity.listButton.setEnabled(true);
                activity.listButton.setOnClickListener(activity.listClickListener);
            } else {
                HotspotUtils.displayNoRecordDialog(activity.activityContext, activity.messageHandler, "", activity.getResources().getString(R
                        .string.no_record));
            }
        } else if (msg.what == HandlerMessageType.GEOCODING_RESULT.ordinal()) {
            // Geocoding leaves its coordinates in the shared HotspotState.currentLocation, so they
            // are copied here before searching by the entered address.
            activity.latitude = HotspotState.currentLocation.getLat();
            activity.longitude = HotspotState.currentLocation.getLng();
            if (activity.geocodingTask.isGeocodingProgressDialogON())
                activity.geocodingTask.dismissGeocodingProgressBar();
            activity.searchHotspots(activity.address);
        } else if (msg.what == HandlerMessageType.LOCATION_CHANGED.ordinal()) {
            // Without a detector, the previous coordinates are kept and the nearby search still
            // runs with them.
            if (activity.locationDetector != null) {
                activity.latitude = activity.locationDetector.getLat();
                activity.longitude = activity.locationDetector.getLong();
            }
            if ((activity.locationDetector != null) && activity.locationDetector.isCurrentLocationProgressDialogON()) {
                activity.locationDetector.dismissDetectingGPSProgressBar();
                OmLog.debug("OM.HotspotMapActivity", "dismiss HotspotDetectingGPSProgressBar");
            }
            activity.searchHotspots("nearby");
        }
    }
}
