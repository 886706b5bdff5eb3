/* Stand-in for Google Maps' BitmapDescriptorFactory: the default marker in a given hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
