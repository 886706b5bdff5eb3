/* Stand-in for Google Maps' GoogleMap.OnMyLocationChangeListener, under the obfuscated name the code uses. */
package com.google.android.gms.maps;

import android.location.Location;

public interface k {
    void onMyLocationChange(Location location);
}
