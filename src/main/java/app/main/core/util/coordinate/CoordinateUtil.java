/*
 * Turns a WGS-84 point into BD-09 in two steps: wgsToGcj shifts it to GCJ-02 through the
 * polynomial-and-sine offsets of transformLat and transformLng, scaled to degrees at the point's
 * latitude, and convert then rotates and offsets that result in polar form. Both steps return
 * fresh arrays or points and share no state, so calls can come in any order.
 */
package app.main.core.util.coordinate;

import com.quaralia.core.util.gis.MyLatLngPoint;

/**
 * Converts a device (GPS, WGS-84) position into the map coordinate system the address lookup
 * (R.string.baidumap_url) and the map pages use: WGS-84 to GCJ-02, then GCJ-02 to BD-09. Points
 * outside China are only shifted by the second step's fixed offset, as the map service does too.
 */
public class CoordinateUtil {
    public static final double PI = Math.PI;
    /**
     * Scales degrees for the small sine and cosine terms that perturb radius and angle in convert.
     */
    public static final double X_PI = Math.PI * 3000.0 / 180.0;
    public static final double A = 6378245.0;
    public static final double EE = 0.00669342162296594323;

    public static MyLatLngPoint convert(MyLatLngPoint wgs) {
        double[] gcj = wgsToGcj(wgs.getLat(), wgs.getLng());
        // wgsToGcj returns {lat, lng}, so x is the longitude and y the latitude; swapping them
        // would mirror the point.
        double x = gcj[1];
        double y = gcj[0];
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // After the polar perturbation, the fixed offsets 0.0065 and 0.006 are added in degrees.
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new MyLatLngPoint(bdLat, bdLng);
    }

    public static double[] wgsToGcj(double lat, double lng) {
        // For example, (51.5, -0.1) has a longitude below 72.004, so it comes back unchanged and
        // convert applies only its own offset.
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // Both offsets are taken relative to the point (105 east, 35 north).
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the raw shifts into degrees using the meridian and prime-vertical radii of
        // curvature at this latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    public static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
