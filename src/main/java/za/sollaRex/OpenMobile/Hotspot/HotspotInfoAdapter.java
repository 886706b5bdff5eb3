/*
 * Fills Google Maps marker info windows for hotspots. Each marker's snippet is the key into a map
 * of HotspotRecords, and the matching record's icon, search name and site address go into a
 * freshly inflated hotspot_popup layout. Returning null from getInfoWindow keeps the default
 * window frame, so only the contents are custom.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import za.sollaRex.OpenMobile.R;

public final class HotspotInfoAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater li = null;
    /**
     * Keys are marker snippet strings and values are HotspotRecords; the constructor replaces this
     * empty map.
     */
    Map map = new HashMap();

    public HotspotInfoAdapter(LayoutInflater layoutInflater, Map recordsBySnippet) {
        this.li = layoutInflater;
        this.map = recordsBySnippet;
    }

    public final View getInfoContents(Marker marker) {
        View view = this.li.inflate(R.layout.hotspot_popup, null);
        HotspotRecord record = (HotspotRecord) this.map.get(marker.getSnippet());
        // When no record matches the snippet, the inflated layout is still returned with its views
        // left unset.
        if (record != null) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            int imageResource = record.getmImageResource();
            icon.setBackgroundResource(imageResource);
            ((TextView) view.findViewById(R.id.name)).setText(record.getmMapSearchName());
            ((TextView) view.findViewById(R.id.address)).setText(record.getmSiteAddress());
        }

        return view;
    }

    public final View getInfoWindow(Marker marker) {
        return null;
    }
}
