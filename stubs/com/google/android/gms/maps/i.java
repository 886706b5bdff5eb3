/* Stand-in for Google Maps' GoogleMap.OnCameraChangeListener, under the obfuscated name the code uses. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface i {
    void onCameraChange(CameraPosition position);
}
