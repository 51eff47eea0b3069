/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally. Both searches answer
 * from the place table, on the main looper, with code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(() -> {
            PlaceTable.Place p = PlaceTable.nearest(query.point.getLatitude(), query.point.getLongitude(), query.radius);
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(p == null ? null : new RegeocodeAddress(p.address, p.city)), 1000);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(() -> {
            List<GeocodeAddress> found = new ArrayList<>();
            for (PlaceTable.Place p : PlaceTable.all()) {
                boolean inCity = query.city == null || query.city.isEmpty() || p.city.contains(query.city) || query.city.contains(p.city);
                if (inCity && (p.name.contains(query.locationName) || p.address.contains(query.locationName))) {
                    found.add(new GeocodeAddress(p.address, new LatLonPoint(p.latitude, p.longitude)));
                }
            }
            if (listener != null) {
                listener.onGeocodeSearched(new GeocodeResult(found), 1000);
            }
        });
    }
}
