package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's camera change factory (com.baidu.mapapi.map.MapStatusUpdateFactory),
 * an SDK that no reachable registry serves.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
