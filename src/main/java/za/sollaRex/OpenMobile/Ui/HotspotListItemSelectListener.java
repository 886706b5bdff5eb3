package za.sollaRex.OpenMobile.Ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click event listener for a search city item.
 *
 */
final class HotspotListItemSelectListener implements AdapterView.OnItemClickListener {
    final HotspotListActivity activity;

    HotspotListItemSelectListener(HotspotListActivity arg) {
        activity = arg;
    }

    /**
     * Override the onItemClick method, response the list item click.
     *
     * @param adapterView
     *            parent list view
     * @param view
     *            the item view that was clicked on
     * @param position
     *            position in the list
     * @param id
     *            id of the item that was clicked on
     */
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        activity.searchCity = activity.cityNames[position];
        activity.startSearch(null);
    }
}
