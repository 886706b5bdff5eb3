/*
 * On a tap on the list screen's search field, hides any soft keyboard and then opens the keyword
 * dialog instead of letting the user type in place.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotListEditTextListener implements View.OnClickListener {
    final HotspotListActivity activity;

    HotspotListEditTextListener(HotspotListActivity arg) {
        activity = arg;
    }

    /**
     * When the edit text is clicked, hide the keyboard first.
     *
     */
    @Override
    public final void onClick(View v) {
        OmLog.debug("OM.HotspotListActivity", "Inside EditText Listener");
        // hide keyboard
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        HotspotListActivity.showKeywordDialog(activity);
    }
}
