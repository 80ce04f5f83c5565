package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's forward geocode result
 * (com.baidu.mapapi.search.geocode.GeoCodeResult), an SDK that no reachable registry serves; only
 * used as a parameter type.
 */
public class GeoCodeResult {
}
