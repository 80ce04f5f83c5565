package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's marker image (com.baidu.mapapi.map.BitmapDescriptor), an SDK that no
 * reachable registry serves; only used as a parameter type.
 */
public class BitmapDescriptor {
}
