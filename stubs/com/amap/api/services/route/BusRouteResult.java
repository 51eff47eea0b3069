/*
 * Stand-in for AMap's SDK: the served one needs AMap's servers, an API key and a location device,
 * none of which this machine has, so this does the same work locally. No bus routes are planned.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
