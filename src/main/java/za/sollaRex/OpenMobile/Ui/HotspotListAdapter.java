/*
 * Feeds hotspot rows to a list view for HotspotListActivity. Rows come from the activity's
 * hotspotSearch list when it has one, otherwise from the shared static HotspotState.hotspotList,
 * and at most 100 are shown. getView binds each HotspotRecord into a recycled row through a
 * HotspotRowViewHolder. The activity's online state decides both the row layout and, through
 * isEnabled, whether rows can be clicked. Callers invoke update after changing either list so the
 * view reads the count and rows again.
 */
package za.sollaRex.OpenMobile.Ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.UserPrefs;

/**
 * Adapter for hotspot list view.
 *
 */
final class HotspotListAdapter extends BaseAdapter {
    /**
     * Owning activity; it supplies the search results, the online check, the resources and the
     * appContext used while binding rows.
     */
    final HotspotListActivity activity;
    private LayoutInflater inflater;

    /**
     * Hotspot List Adapter constructor.
     *
     * @param context
     *            the context of the activity
     */
    public HotspotListAdapter(HotspotListActivity arg, Context context) {
        activity = arg;
        // Fetched once from the context so getView can inflate rows without looking up the service
        // each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // The starting 100 is replaced in every branch below. The result is the active list's size
        // capped at 100, or 0 when neither list exists.
        int count = 100;
        if ((activity.hotspotSearch != null) && (activity.hotspotSearch.getHotspotList() != null)) {
            // For example, 250 search results give 100 rows and 30 give 30. A non-null but empty
            // search list gives 0 here and does not fall through to the static list.
            count = activity.hotspotSearch.getHotspotList().size() <= 100 ? activity.hotspotSearch.getHotspotList().size() : 100;
        } else if (HotspotState.hotspotList != null) {
            count = HotspotState.hotspotList.size() <= 100 ? HotspotState.hotspotList.size() : 100;
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Holds the POP id of the record at position, or null when neither list exists.
        String hotspot = null;
        // Unlike getCount, an empty search list falls through to the static list here.
        if ((activity.hotspotSearch != null) && (activity.hotspotSearch.getHotspotList() != null) &&
                (activity.hotspotSearch.getHotspotList().size() != 0)) {
            hotspot = ((HotspotRecord) activity.hotspotSearch.getHotspotList().get(position)).getmPopID();
        } else if (HotspotState.hotspotList != null) {
            hotspot = ((HotspotRecord) HotspotState.hotspotList.get(position)).getmPopID();
        }
        return hotspot;
    }

    /**
     * Get the data item ID.
     *
     * @param position
     *            position of an item in the data set
     * @return id of the row at the specified position
     */
    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so the id passed to item click listeners carries no row
        // identity.
        return 0;
    }

    /**
     * Get the row view of the list view.
     *
     * @param position
     *            position of an item in the data set
     * @param convertView
     *            converts the view
     * @param parent
     *            the parent view group
     * @return the row in the list view.
     */
    @SuppressLint("NewApi")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View currentRow = convertView;

        HotspotRowViewHolder holder;
        // A new row is inflated and its child views are looked up once. The holder stored as the
        // tag lets recycled rows skip findViewById.
        if (currentRow == null) {
            currentRow = inflater.inflate(R.layout.hotspot_row, null);
            holder = new HotspotRowViewHolder(this);
            holder.siteIcon = (ImageView) currentRow.findViewById(R.id.siteIcon);
            holder.ssid = (TextView) currentRow.findViewById(R.id.ssid);
            holder.distance = (TextView) currentRow.findViewById(R.id.distance);
            holder.siteName = (TextView) currentRow.findViewById(R.id.siteName);
            holder.address = (TextView) currentRow.findViewById(R.id.address);
            holder.addressTwo = (TextView) currentRow.findViewById(R.id.address_two);

            currentRow.setTag(holder);
        } else {
            holder = (HotspotRowViewHolder) currentRow.getTag();
        }

        HotspotRecord record = null;
        // Same source choice as getItem, but the static list is read only when position is within
        // its size, so record stays null otherwise.
        if ((activity.hotspotSearch != null) && (activity.hotspotSearch.getHotspotList() != null) &&
                (activity.hotspotSearch.getHotspotList().size() != 0)) {
            record = (HotspotRecord) activity.hotspotSearch.getHotspotList().get(position);
        } else if ((HotspotState.hotspotList != null) && (HotspotState.hotspotList.size() > position)) {
            record = (HotspotRecord) HotspotState.hotspotList.get(position);
        }

        // With no record the row is returned as it was, keeping any text from its previous use.
        if (record != null) {
            String ssid = String.format(activity.getResources().getString(R.string.network_ssid), record.getmSsid());
            holder.ssid.setText(ssid);
            boolean arrangeUnitKM = UserPrefs.getInstance(activity.appContext).isHotspotDistanceKMUnit();
            // A distance of -1 marks a record without a distance and is shown blank. Any other
            // value is formatted in kilometres or not, according to the user preference read just
            // above.
            if (record.getmDistance() != -1)
                holder.distance.setText(HotspotUtils.getDistanceString(record.getmDistance(), arrangeUnitKM));
            else
                holder.distance.setText("");

            holder.siteName.setText(record.getmSiteName());
            holder.address.setText(record.getmSiteAddress());

            // Both branches set ellipsize, line limits, visibility and selectability, so a
            // recycled row never keeps settings from the other mode.
            if (!activity.isOnline()) {
                holder.siteName.setEllipsize(null);
                holder.siteName.setMaxLines(2);
                holder.address.setEllipsize(null);
                holder.address.setMaxLines(3);
                String address_two = "";
                if (!StringUtils.isNullOrEmpty(record.getmState())) {
                    // With a state the line reads city, state, country. With a null or empty
                    // state, the state and its comma are left out, e.g. "Paris, France".
                    address_two = record.getmCity() + ", " + record.getmState() + ", " + record.getmCountry();
                } else {
                    address_two = record.getmCity() + ", " + record.getmCountry();
                }
                holder.addressTwo.setVisibility(View.VISIBLE);
                holder.addressTwo.setText(address_two);

                // setTextIsSelectable exists only from Honeycomb on, so older devices skip these
                // calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    holder.ssid.setTextIsSelectable(true);
                    holder.distance.setTextIsSelectable(true);
                    holder.siteName.setTextIsSelectable(true);
                    holder.address.setTextIsSelectable(true);
                    holder.addressTwo.setTextIsSelectable(true);
                }
            } else {
                // Online rows show single-line marquee text, and the second address line is
                // removed from the layout.
                holder.siteName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.siteName.setMaxLines(1);
                holder.address.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.address.setMaxLines(1);
                holder.addressTwo.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    holder.ssid.setTextIsSelectable(false);
                    holder.distance.setTextIsSelectable(false);
                    holder.siteName.setTextIsSelectable(false);
                    holder.address.setTextIsSelectable(false);
                    holder.addressTwo.setTextIsSelectable(false);
                }
            }

            // The icon is set as the view background from the record's drawable resource id.
            holder.siteIcon.setBackgroundResource(record.getmImageResource());
        }
        return currentRow;
    }

    /**
     * Whether the list item is enabled for selection.
     *
     * @param position
     *            position of the item in the data list
     * @return true, item is enabled; false, nothing happens when the item is selected
     */
    @Override
    public final boolean isEnabled(int position) {
        // Rows are clickable only while the activity reports being online; offline rows show
        // selectable, multi-line text instead.
        return activity.isOnline();
    }

    /**
     * Update the data set and refresh the view.
     */
    public final void update() {
        // Makes the list view call getCount and getView again, picking up changes to either source
        // list.
        this.notifyDataSetChanged();
    }
}
