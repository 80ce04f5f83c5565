package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Stand-in for the map SDK's reverse geocode result
 * (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult), an SDK that no reachable registry
 * serves.
 */
public class ReverseGeoCodeResult {

    final List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
