package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotListListButtonListener implements View.OnClickListener {
    final HotspotListActivity activity;

    HotspotListListButtonListener(HotspotListActivity arg) {
        activity = arg;
    }

    /**
     * When the list button is clicked <br>
     * 1) show the list <br>
     * 2) show the map button and hide the list button.
     *
     */
    @Override
    public final void onClick(final View v) {
        OmLog.debug("OM.HotspotListActivity", "Inside ListButtonListener");
        // The list is refreshed and then the toggle swaps, so only the map button is offered while
        // the list is showing.
        activity.updateHotspotList();
        activity.mapButton.setVisibility(View.VISIBLE);
        activity.listButton.setVisibility(View.GONE);
    }
}
