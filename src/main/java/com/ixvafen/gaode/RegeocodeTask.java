/*
 * Reverse-geocodes one coordinate at a time with AMap and hands the address and city to a single
 * listener as a PositionEntity. search records the queried latitude and longitude before starting
 * the asynchronous lookup, and onRegeocodeSearched reads them back when the answer arrives. The
 * listener can be set or replaced at any time; with none set, answers are dropped.
 */
package com.ixvafen.gaode;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixvafen.bean.PositionEntity;

/**
 * Turns a coordinate into an address; the answer reaches the listener's onRegecodeGet.
 */
public class RegeocodeTask implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * The search radius passed to every RegeocodeQuery.
     */
    private static final float SEARCH_RADIUS = 1000;
    private GeocodeSearch mGeocodeSearch;
    private OnLocationGetListener mOnLocationGetListener;
    /**
     * Kept from the last search so the result carries the queried coordinates. A second search
     * before the first answer overwrites them, and the earlier answer then reports the newer
     * point.
     */
    private double latitude, longitude;

    public RegeocodeTask(Context context) {
        mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void setOnLocationGetListener(OnLocationGetListener onGetLocationListener) {
        mOnLocationGetListener = onGetLocationListener;
    }

    public void search(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), SEARCH_RADIUS, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // Only result code 1000 with an address and a listener reaches onRegecodeGet; any failure
        // is dropped silently.
        if (resultCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                && mOnLocationGetListener != null) {
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            mOnLocationGetListener.onRegecodeGet(new PositionEntity(address.getFormatAddress(), latitude, longitude, address.getCity()));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
    }
}
