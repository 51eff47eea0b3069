/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally. A drive route is the
 * great-circle line between its points, driven at a steady city speed; the answer comes on the
 * main looper, after the call returns.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double CITY_SPEED = 30 / 3.6;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            FromAndTo ft = query == null ? null : query.fromAndTo;
            if (ft == null || ft.from == null || ft.to == null) {
                listener.onDriveRouteSearched(null, 1901);
                return;
            }
            float metres = (float) PlaceTable.distance(ft.from.getLatitude(), ft.from.getLongitude(),
                    ft.to.getLatitude(), ft.to.getLongitude());
            DrivePath path = new DrivePath(metres, Math.round(metres / CITY_SPEED));
            float cost = 13 + Math.max(0, metres / 1000 - 3) * 2.3f;
            listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, Collections.singletonList(path), cost), 1000);
        });
    }
}
