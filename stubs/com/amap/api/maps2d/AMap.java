/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally. The map keeps its
 * camera, style, controls, location source and overlays; it draws nothing. Every camera move is
 * reported to the camera listener, and the first fix after the location source is activated
 * moves the camera there.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private CameraPosition camera = new CameraPosition(new LatLng(39.908722, 116.397499), 10);
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private OnCameraChangeListener onCameraChangeListener;
    private boolean myLocationEnabled, located;
    /** What is drawn on the map: route overlays and the like. */
    public final List<Object> overlays = new ArrayList<>();

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final LocationSource.OnLocationChangedListener onLocationChanged = location -> {
        if (!located) {
            located = true;
            moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), Float.NaN));
        }
    };

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activate();
        } else if (locationSource != null) {
            locationSource.deactivate();
        }
    }

    void activate() {
        if (myLocationEnabled && locationSource != null) {
            located = false;
            locationSource.activate(onLocationChanged);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void clear() {
        overlays.clear();
    }
}
