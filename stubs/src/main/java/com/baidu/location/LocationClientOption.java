package com.baidu.location;

/**
 * Stand-in for the location SDK's request options (com.baidu.location.LocationClientOption), an
 * SDK that no reachable registry serves. A scan span under 1000 ms asks for a single fix.
 */
public class LocationClientOption {

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
