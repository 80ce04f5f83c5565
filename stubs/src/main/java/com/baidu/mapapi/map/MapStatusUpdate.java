package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate), an SDK that no
 * reachable registry serves.
 */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
