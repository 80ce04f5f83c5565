/*
 * Holds one fix as plain fields that LocationClient writes directly through package access, and
 * most getters return them unchanged; altitude starts at Double.MIN_VALUE so that hasAltitude can
 * tell a missing altitude apart.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's fix (com.baidu.location.BDLocation), an SDK that no reachable
 * registry serves. The type codes keep the SDK's values; LocationClient fills the fields from the
 * platform's location providers.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    String time;
    double latitude;
    double longitude;
    float radius;
    float speed;
    int satelliteNumber;
    double altitude = Double.MIN_VALUE;
    float direction = -1;
    String countryCode;
    String country;
    String province;
    String cityCode;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;
    String adCode;
    String locationDescribe;
    List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful!";
            case TypeNetWorkLocation:
                return "NetWork location successful!";
            case TypeOffLineLocation:
                return "Offline location successful!";
            case TypeCriteriaException:
                return "Location failed beacuse we can not get any loc information!";
            case TypeOffLineLocationFail:
                return "Offline location failed, please check the net (wifi/cell)!";
            case TypeServerError:
                return "NetWork location failed because baidu location service can not caculate the location!";
            default:
                return "";
        }
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getAdCode() {
        return adCode;
    }

    /** 0 unknown, 1 indoors, 2 outdoors. */
    public int getUserIndoorState() {
        // Always 0 in this stub; the SDK reports what its service found.
        return 0;
    }

    public float getDirection() {
        return direction;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return altitude != Double.MIN_VALUE;
    }

    /** 0 unknown; 1, 2, 3 good, medium, poor. */
    public int getGpsAccuracyStatus() {
        // Always 0 in this stub; the SDK reports what its service found.
        return 0;
    }

    /** 0 unknown operator. */
    public int getOperators() {
        return 0;
    }
}
