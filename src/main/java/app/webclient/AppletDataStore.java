/*
 * Keeps, per user and applet key, the pages that receive location events and the one
 * LocationListener feeding them. registerLocation adds a page, and start asks the best enabled
 * low-power provider for updates every LOCATION_INTERVAL on the main looper. Each fix goes through
 * dispatchLocation to every live page as onLocationChange. Registering and starting are
 * independent: fixes arriving with no page are dropped, and pages get nothing until start runs.
 * onAppletClosed undoes both, and every instance method is synchronized on the one shared
 * instance.
 */
package app.webclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import client.platform.core.callback.ResponseCallback;

import app.core.context.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Live data the app keeps per user and applet while the applet runs: background location updates
 * (runtime.startLocationUpdate) and the pages that receive them as onLocationChange
 * (event.registerEvent). Everything of an applet stops when it is closed.
 */
public class AppletDataStore {
    /**
     * Time between two location updates, in milliseconds.
     */
    public static final long LOCATION_INTERVAL = 10000L;

    public static AppletDataStore instance;

    public static synchronized AppletDataStore getInstance() {
        if (instance == null) {
            instance = new AppletDataStore();
        }
        return instance;
    }

    /**
     * Pages receiving onLocationChange, by user and applet.
     */
    public final Map<String, List<AppInfo>> locationReceivers = new HashMap<>();
    /**
     * Running location updates, by user and applet.
     */
    public final Map<String, LocationListener> locationUpdates = new HashMap<>();

    /**
     * loginid "u1" and appid "42" give "u1_42"; a null loginid is concatenated as the text "null".
     */
    public static String key(String loginid, String appid) {
        return loginid + "_" + appid;
    }

    /**
     * Either fine or coarse permission is enough, which matches the coarse accuracy start asks
     * for.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The page gets onLocationChange of the applet from now on; fails without location permission.
     */
    public synchronized void registerLocation(String loginid, String appid, AppInfo appInfo, ResponseCallback<String> callback) {
        // Checks run in order, first a missing page or appid, then missing permission; each
        // failure reports code 0 through the callback and registers nothing. loginid itself is not
        // checked.
        if (appInfo == null || TextUtils.isEmpty(appid)) {
            if (callback != null) {
                callback.onFailure(0, "参数错误", null);
            }
            return;
        }
        if (!hasLocationPermission(AppContext.getContext())) {
            if (callback != null) {
                callback.onFailure(0, "没有定位权限", null);
            }
            return;
        }
        String key = key(loginid, appid);
        List<AppInfo> receivers = locationReceivers.get(key);
        if (receivers == null) {
            receivers = new ArrayList<>();
            locationReceivers.put(key, receivers);
        }
        // AppInfo does not override equals, so this compares identity: adding the same AppInfo
        // twice is ignored, but a second AppInfo for the same page is added as well.
        if (!receivers.contains(appInfo)) {
            receivers.add(appInfo);
        }
        if (callback != null) {
            // Success is reported with an empty string.
            callback.onResponse("");
        }
    }

    public synchronized void unregisterLocation(String loginid, String appid) {
        // Drops every page of the applet at once; location updates keep running until stop.
        locationReceivers.remove(key(loginid, appid));
    }

    /**
     * Starts location updates for the applet (a running one keeps running). Needs location
     * permission and an enabled provider; otherwise nothing starts.
     */
    @SuppressLint("MissingPermission")
    public synchronized void start(String loginid, String appid, JSONObject params) {
        final String key = key(loginid, appid);
        // A second start for the same key changes nothing, whatever its params.
        if (locationUpdates.containsKey(key)) {
            return;
        }
        Context context = AppContext.getContext();
        // Checked again here because start does not need a registered page; without permission it
        // returns with no report to anyone.
        if (!hasLocationPermission(context)) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // true limits the choice to enabled providers. With none enabled, nothing is recorded
        // under the key, so a later start can try again.
        String provider = locationManager.getBestProvider(criteria, true);
        if (TextUtils.isEmpty(provider)) {
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                dispatchLocation(key, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Minimum distance 0 makes updates depend on time alone. The main looper delivers them on
        // the main thread, where dispatchLocation waits for the lock.
        locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0f, listener, Looper.getMainLooper());
        // Stored only once the request call has returned, so stop only removes listeners that were
        // handed to the LocationManager.
        locationUpdates.put(key, listener);
    }

    public synchronized void stop(String loginid, String appid) {
        // Removing both ends the tracking and returns the listener for removeUpdates; an unknown
        // key does nothing.
        LocationListener listener = locationUpdates.remove(key(loginid, appid));
        if (listener != null) {
            LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(listener);
            }
        }
    }

    /**
     * Sends the location (longitude, latitude) to the applet's pages; closed pages are dropped.
     */
    public synchronized void dispatchLocation(String key, Location location) {
        List<AppInfo> receivers = locationReceivers.get(key);
        // A fix for an applet with no registered page is dropped, not kept for later.
        if (receivers == null || location == null) {
            return;
        }
        // Every page gets the same map; a fix at longitude 116.4, latitude 39.9 sends {longitude:
        // 116.4, latitude: 39.9}.
        Map<String, Object> data = new HashMap<>();
        data.put("longitude", location.getLongitude());
        data.put("latitude", location.getLatitude());
        Iterator<AppInfo> iterator = receivers.iterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = iterator.next();
            // Collected or destroyed pages are removed through the iterator, which keeps the loop
            // valid while the list shrinks. When send returns false because a live page did not
            // register the event, the page stays in the list.
            if (!appInfo.isAlive()) {
                iterator.remove();
            } else {
                appInfo.send("onLocationChange", data);
            }
        }
    }

    /**
     * The applet closed: its location updates stop and its pages stop receiving.
     */
    public synchronized void onAppletClosed(String loginid, String appid) {
        // Both calls run under the lock already held here, so no fix can be dispatched between
        // stopping updates and dropping the pages.
        stop(loginid, appid);
        unregisterLocation(loginid, appid);
    }
}
