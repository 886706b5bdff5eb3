package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotReportEditTextListener implements View.OnClickListener {
    final HotspotReportActivity activity;

    HotspotReportEditTextListener(HotspotReportActivity arg) {
        activity = arg;
    }

    /**
     * When click on the other feedback Edit Text, only log the click.
     *
     */
    @Override
    public final void onClick(View v) {
        OmLog.debug("OM.HotspotReportActivity", "Inside Other Feedback EditText Listener");
    }
}
