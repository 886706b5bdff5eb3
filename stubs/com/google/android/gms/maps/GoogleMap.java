/* Stand-in for Google Maps' GoogleMap: draws nothing, but keeps the markers, camera and listeners the
 * code gives it, tells the camera listener of each move, and works out the visible region from the
 * camera (256 pixels span 360 degrees at zoom 0, on a flat projection). */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MAX_ZOOM = 21.0F;

    final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0F, 0.0F);
    private int width = 256;
    private int height = 256;
    InfoWindowAdapter infoWindowAdapter;
    OnCameraChangeListener onCameraChangeListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    OnMyLocationChangeListener onMyLocationChangeListener;
    boolean myLocationEnabled;

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);

        View getInfoWindow(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = cameraPosition.target;
        float zoom = cameraPosition.zoom;
        if (update.bounds != null) {
            width = update.width;
            height = update.height;
            target = update.bounds.getCenter();
            double lngSpan = (update.bounds.northeast.longitude - update.bounds.southwest.longitude + 360.0) % 360.0;
            double latSpan = update.bounds.northeast.latitude - update.bounds.southwest.latitude;
            double degreesPerPixel = Math.max(lngSpan / (width - 2 * update.padding), latSpan / (height - 2 * update.padding));
            zoom = (float) Math.min(MAX_ZOOM, Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2.0));
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        cameraPosition = new CameraPosition(target, zoom, 0.0F);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2.0, cameraPosition.zoom));
        LatLng target = cameraPosition.target;
        return new Projection(new VisibleRegion(new LatLng(target.latitude + degreesPerPixel * height / 2.0,
                target.longitude + degreesPerPixel * width / 2.0)));
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }
}
