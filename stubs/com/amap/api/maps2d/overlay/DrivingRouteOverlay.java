/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally: a drive route on the
 * map, kept among the map's overlays (nothing is drawn).
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
    private final AMap map;
    public final DrivePath path;
    private final LatLonPoint start, end;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void addToMap() {
        map.overlays.add(this);
    }

    public void removeFromMap() {
        map.overlays.remove(this);
    }

    public void zoomToSpan() {
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                (start.getLatitude() + end.getLatitude()) / 2, (start.getLongitude() + end.getLongitude()) / 2)));
    }
}
