package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotListNearbyButtonListener implements View.OnClickListener {
    final HotspotListActivity activity;

    HotspotListNearbyButtonListener(HotspotListActivity arg) {
        activity = arg;
    }

    /**
     * When the nearby button is clicked <br>
     * 1) show the list <br>
     * 2) set searchCity as null <br>
     * 3) set address to default (nearby display) <br>
     * 4) Hide the keyboard <br>
     * 5) detect the current location.
     *
     */
    @Override
    public final void onClick(View v) {
        OmLog.debug("OM.HotspotListActivity", "Inside NearbyButtonListener");
        // The list view is hidden and searchCity cleared before updateHotspotList runs, so the
        // rebuilt list is not tied to a city.
        activity.hotspotListView.setVisibility(View.GONE);
        activity.searchCity = null;
        activity.updateHotspotList();
        HotspotListActivity.clearKeyword(activity);
        // The address is reset and then pushed to the city field, so the field reads the default
        // nearby text.
        activity.address = activity.getResources().getString(R.string.near_default);
        activity.updateCityEditText();
        // hide keyboard
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Location detection runs last, after the keyword, address and keyboard have all been
        // reset.
        activity.detectCurrentLocation();
    }
}
