/* Stand-in for Google Maps' VisibleRegion: what the camera sees; the code reads only its far right
 * (north-east) corner, under the obfuscated field name d. */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLng d;

    public VisibleRegion(LatLng farRight) {
        this.d = farRight;
    }
}
