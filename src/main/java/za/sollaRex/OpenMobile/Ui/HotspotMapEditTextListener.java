/*
 * On a tap on the map screen's location field, hides any soft keyboard and then opens the keyword
 * dialog instead of letting the user type in place.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotMapEditTextListener implements View.OnClickListener {
    final HotspotMapActivity activity;

    HotspotMapEditTextListener(HotspotMapActivity arg) {
        activity = arg;
    }

    /**
     * When click on the Location Edit Text, hide the keyboard first.
     *
     */
    @Override
    public final void onClick(View v) {
        OmLog.debug("OM.HotspotMapActivity", "Inside EditText Listener");
        // hide keyboard
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        HotspotMapActivity.showKeywordDialog(activity);
    }
}
