package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.view.View;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotMapListButtonListener implements View.OnClickListener {
    final HotspotMapActivity activity;

    HotspotMapListButtonListener(HotspotMapActivity arg) {
        activity = arg;
    }

    /**
     * When the list button is clicked, show the hotspot list activity and pass in all the parameters.
     *
     */
    @Override
    public final void onClick(final View v) {
        OmLog.debug("OM.HotspotMapActivity", "Inside ListButtonListener");

        // When use map button inside detail page.
        if (activity.hotspotRecord != null)
            HotspotMapActivity.clearHotspotRecord(activity);
        Intent intent = new Intent(activity.appContext, HotspotListActivity.class);
        intent.putExtra("latitude", activity.latitude);
        intent.putExtra("longitude", activity.longitude);
        intent.putExtra("keyword", activity.keyword);
        intent.putExtra("address", activity.address);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
