package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's search place (com.baidu.mapapi.search.core.PoiInfo), an SDK that no
 * reachable registry serves.
 */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
