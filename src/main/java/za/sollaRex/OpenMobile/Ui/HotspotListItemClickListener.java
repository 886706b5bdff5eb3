/*
 * Opens the hotspot detail screen when a row of the hotspot list is tapped. The clicked record
 * comes from the activity's hotspotSearch list when that list exists, and otherwise from the
 * shared static HotspotState.hotspotList. Either way, its PopID and SSID are sent as an analytics
 * event. The record and the activity's latitude and longitude are then put into the intent for
 * HotspotDetailActivity.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;

/**
 * Click event listener for Hotspot list item.
 *
 */
final class HotspotListItemClickListener implements AdapterView.OnItemClickListener {
    final HotspotListActivity activity;

    HotspotListItemClickListener(HotspotListActivity arg) {
        activity = arg;
    }

    /**
     * Override the onItemClick method, response the list item click.
     *
     * @param adapterView
     *            parent list view
     * @param view
     *            the item view that was clicked on
     * @param position
     *            position in the list
     * @param id
     *            id of the item that was clicked on
     */

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // The search result list wins; the static list is used only when there is no search or its
        // list is null. The position is passed to get unchecked, so the rows the adapter shows
        // must line up with whichever list is chosen here.
        if ((activity.hotspotSearch != null) && (activity.hotspotSearch.getHotspotList() != null)) {
            OmLog.debug("OM.HotspotListActivity", "Click the item: " + ((HotspotRecord) activity.hotspotSearch.getHotspotList().get(position)).toString());
            // The label is PopID, a comma, then SSID; for example, PopID 123 and SSID Cafe give
            // "123,Cafe".
            String GAVenueDetailsLabel = ((HotspotRecord) activity.hotspotSearch.getHotspotList().get(position)).getmPopID() + "," +
                    ((HotspotRecord) activity.hotspotSearch.getHotspotList().get(position)).getmSsid();
            OmLog.debug("OM.HotspotListActivity", "GAVenueDetailsLabel = " + GAVenueDetailsLabel);
            ClientTracker.sendEvent("hotspotfinder", "venue_details", GAVenueDetailsLabel, 1L);

            //Go to the Details activity when user click on one item
            Intent intent = new Intent(activity.appContext, HotspotDetailActivity.class);
            // The record is cast to Parcelable so it can travel in the extra "hotspot_record" for
            // the detail screen to read.
            intent.putExtra("hotspot_record", (Parcelable) activity.hotspotSearch.getHotspotList().get(position));
            intent.putExtra("latitude", activity.latitude);
            intent.putExtra("longitude", activity.longitude);
            // If a HotspotDetailActivity is already in the task, the activities above it are
            // cleared and that instance receives this intent instead of another being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if (HotspotState.hotspotList != null) {
            OmLog.debug("OM.HotspotListActivity", "Click the item: " + ((HotspotRecord) HotspotState.hotspotList.get(position)).toString());
            String GAVenueDetailsLabel = ((HotspotRecord) HotspotState.hotspotList.get(position)).getmPopID() + "," +
                    ((HotspotRecord) HotspotState.hotspotList.get(position)).getmSsid();
            OmLog.debug("OM.HotspotListActivity", "GAVenueDetailsLabel = " + GAVenueDetailsLabel);
            ClientTracker.sendEvent("hotspotfinder", "venue_details", GAVenueDetailsLabel, 1L);

            Intent intent = new Intent(activity.appContext, HotspotDetailActivity.class);
            intent.putExtra("hotspot_record", (Parcelable) HotspotState.hotspotList.get(position));
            intent.putExtra("latitude", activity.latitude);
            intent.putExtra("longitude", activity.longitude);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            // With neither list available, the click is only logged and no screen opens.
            OmLog.error("OM.HotspotListActivity", "The list is null, it should not happen.");
        }
    }
}
