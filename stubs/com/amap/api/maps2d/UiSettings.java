/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally: the map's controls,
 * kept as given (nothing is drawn).
 */
package com.amap.api.maps2d;

public class UiSettings {
    boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
