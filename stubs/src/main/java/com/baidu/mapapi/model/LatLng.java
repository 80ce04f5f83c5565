package com.baidu.mapapi.model;

/**
 * Stand-in for the map SDK's coordinate (com.baidu.mapapi.model.LatLng), an SDK that no reachable
 * registry serves.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
