package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's geocoder listener
 * (com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener), an SDK that no reachable registry
 * serves.
 */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
