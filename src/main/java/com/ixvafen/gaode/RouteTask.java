/*
 * Keeps one process-wide route search between a start and an end PositionEntity and broadcasts
 * each successful drive result to all registered listeners. Callers set the points, on separate
 * calls and from separate screens, and then call search. Nothing happens until both points are
 * set. The answer arrives asynchronously in onDriveRouteSearched, which reports the taxi cost and
 * the first path's distance and duration.
 */
package com.ixvafen.gaode;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ixvafen.bean.PositionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared drive route between the pickup and the destination; every listener gets its cost,
 * distance and duration.
 */
public class RouteTask implements RouteSearch.OnRouteSearchListener {
    /**
     * The single shared instance, created on first getInstance, so an end point set in
     * DidianActivity is seen by every other caller.
     */
    private static RouteTask mRouteTask;
    private RouteSearch mRouteSearch;
    private PositionEntity mFromPoint, mToPoint;
    /**
     * add does no duplicate check, so a listener added twice is called twice per result; remove
     * drops one occurrence.
     */
    private List<OnRouteCalculateListener> mListeners = new ArrayList<>();

    public interface OnRouteCalculateListener {
        void onRouteCalculate(float cost, float distance, int duration);
    }

    public static RouteTask getInstance(Context context) {
        if (mRouteTask == null) {
            mRouteTask = new RouteTask(context);
        }
        return mRouteTask;
    }

    private RouteTask(Context context) {
        // Built on the application context, so the shared instance keeps no reference to the
        // activity passed to getInstance.
        mRouteSearch = new RouteSearch(context.getApplicationContext());
        mRouteSearch.setRouteSearchListener(this);
    }

    public void setStartPoint(PositionEntity fromPoint) {
        mFromPoint = fromPoint;
    }

    public void setEndPoint(PositionEntity toPoint) {
        mToPoint = toPoint;
    }

    public PositionEntity getEndPoint() {
        return mToPoint;
    }

    public void addRouteCalculateListener(OnRouteCalculateListener listener) {
        mListeners.add(listener);
    }

    public void removeRouteCalculateListener(OnRouteCalculateListener listener) {
        mListeners.remove(listener);
    }

    public void search() {
        // A search with either point unset returns silently, with no callback.
        if (mFromPoint == null || mToPoint == null) {
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(mFromPoint.latitude, mFromPoint.longitude),
                new LatLonPoint(mToPoint.latitude, mToPoint.longitude));
        // Drive mode 0, with no passing points, no avoided areas and an empty avoided-road text.
        mRouteSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""));
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resultCode) {
        // A failure code, a null result or no paths means listeners are not called at all.
        if (resultCode != 1000 || driveRouteResult == null || driveRouteResult.getPaths().isEmpty()) {
            return;
        }
        // Only the first path is used. The cost comes from the whole result, while distance and
        // duration come from that path; the duration is cast to int.
        DrivePath drivePath = driveRouteResult.getPaths().get(0);
        for (OnRouteCalculateListener listener : mListeners) {
            listener.onRouteCalculate(driveRouteResult.getTaxiCost(), drivePath.getDistance(), (int) drivePath.getDuration());
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int resultCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int resultCode) {
    }
}
