/* Stand-in for Google Maps' GoogleMap.OnInfoWindowClickListener, under the obfuscated name the code uses. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface j {
    void onInfoWindowClick(Marker marker);
}
