/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally: a fix, or the error
 * that stands for none.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String city = "", address = "";

    public AMapLocation(Location location, String city, String address) {
        super(location);
        this.city = city;
        this.address = address;
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
