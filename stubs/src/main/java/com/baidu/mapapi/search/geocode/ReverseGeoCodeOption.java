package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's reverse geocode request
 * (com.baidu.mapapi.search.geocode.ReverseGeoCodeOption), an SDK that no reachable registry
 * serves.
 */
public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
