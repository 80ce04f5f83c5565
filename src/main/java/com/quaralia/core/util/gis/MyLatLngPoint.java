package com.quaralia.core.util.gis;

/**
 * A point as latitude and longitude in degrees.
 */
public class MyLatLngPoint {
    public double lat;
    public double lng;

    public MyLatLngPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
