/*
 * Holds the icon and the five text views of one hotspot list row, together with the adapter that
 * owns it.
 */
package za.sollaRex.OpenMobile.Ui;

import android.widget.ImageView;
import android.widget.TextView;

final class HotspotRowViewHolder {
    final HotspotListAdapter adapter;
    ImageView siteIcon;
    TextView ssid;
    TextView distance;
    TextView siteName;
    TextView address;
    TextView addressTwo;

    HotspotRowViewHolder(HotspotListAdapter arg) {
        adapter = arg;
    }
}
