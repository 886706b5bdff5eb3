/*
 * On a refresh tap on the map screen, drops any held hotspot record and clears the map, keyword
 * and address. It then starts a new hotspot search in refresh mode.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotMapRefreshButtonListener implements View.OnClickListener {
    final HotspotMapActivity activity;

    HotspotMapRefreshButtonListener(HotspotMapActivity arg) {
        activity = arg;
    }

    /**
     * When the refresh button is clicked <br>
     * 1) clear the map and search again in refresh mode.
     *
     */
    @Override
    public final void onClick(final View v) {
        OmLog.debug("OM.HotspotMapActivity", "Inside RefreshButtonListener");
        // Cleared only when a record is set.
        if (activity.hotspotRecord != null)
            HotspotMapActivity.clearHotspotRecord(activity);
        activity.map.clear();
        HotspotMapActivity.clearKeyword(activity);
        // A null address, unlike the near-default string set by the filter button, is what
        // updateCityText receives here.
        activity.address = null;
        activity.updateCityText();
        // The refresh button is hidden while the search runs. searchMode is stored on the activity
        // before it is passed to searchHotspots.
        activity.refreshButton.setVisibility(View.GONE);
        activity.searchMode = "refresh";
        activity.searchHotspots(activity.searchMode);
    }
}
