/*
 * Tracks whether the report's feedback text has any non-whitespace content and asks the activity
 * to refresh its submit button after every edit.
 */
package za.sollaRex.OpenMobile.Ui;

import android.text.Editable;
import android.text.TextWatcher;

final class HotspotReportTextWatcher implements TextWatcher {
    final HotspotReportActivity activity;

    HotspotReportTextWatcher(HotspotReportActivity arg) {
        activity = arg;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Text made only of whitespace, such as three spaces, trims to length 0 and counts as no
        // feedback.
        if (s.toString().trim().length() == 0) {
            activity.hasFeedback = false;
        } else {
            activity.hasFeedback = true;
        }
        activity.updateSubmitButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
