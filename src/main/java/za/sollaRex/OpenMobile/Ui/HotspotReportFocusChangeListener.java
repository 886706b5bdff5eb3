/*
 * Logs when the report screen's feedback field gains focus; losing focus does nothing, and no
 * activity state is changed.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotReportFocusChangeListener implements View.OnFocusChangeListener {
    final HotspotReportActivity activity;

    HotspotReportFocusChangeListener(HotspotReportActivity arg) {
        activity = arg;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            OmLog.debug("OM.HotspotReportActivity", "Inside OtherFeedbackEditTextFocusChangeListener hasFocus");
        }
    }
}
