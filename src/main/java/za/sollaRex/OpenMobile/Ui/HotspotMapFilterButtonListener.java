/*
 * On a filter button tap on the map screen, hides the keyboard and resets the keyword. It also
 * sets the location text back to the near-default string, then opens the filter dialog.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotMapFilterButtonListener implements View.OnClickListener {
    final HotspotMapActivity activity;

    HotspotMapFilterButtonListener(HotspotMapActivity arg) {
        activity = arg;
    }

    /**
     * When the filter button is clicked <br>
     * 1) Hide the keyboard <br>
     * 2) filter site types and search hotspot list.
     *
     */
    @Override
    public final void onClick(final View v) {
        OmLog.debug("OM.HotspotMapActivity", "Inside FilterButtonListener");
        // hide keyboard
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when nothing has focus, since there is no window token to pass.
        if (activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Keyword and address are reset and the city text is refreshed before the dialog opens, so
        // filtering starts from a nearby search with no keyword.
        HotspotMapActivity.clearKeyword(activity);
        activity.address = activity.getResources().getString(R.string.near_default);
        activity.updateCityText();
        HotspotMapActivity.showFilterDialog(activity);
    }
}
