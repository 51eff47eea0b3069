/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally. The fix is the
 * device's last known location from Android's LocationManager, with the city and address of the
 * nearest place in the place table; it comes on the main looper after startLocation and every
 * 2 s until stopLocation or onDestroy.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

public class AMapLocationClient {
    private static final long INTERVAL = 2000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "location permission missing: " + e.getMessage());
        }
        if (last == null) {
            return new AMapLocation(4, "no location fix on this device");
        }
        PlaceTable.Place place = PlaceTable.nearest(last.getLatitude(), last.getLongitude(), Double.MAX_VALUE);
        return place == null ? new AMapLocation(last, "", "") : new AMapLocation(last, place.city, place.address);
    }
}
