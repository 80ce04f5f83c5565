/*
 * Keeps a started flag and one self-rescheduling tick on the main looper: start posts the tick,
 * and stop clears the flag and removes pending ticks. Each tick copies the listener list before
 * delivering, so a listener may unregister during delivery.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the location SDK's client (com.baidu.location.LocationClient), an SDK that no
 * reachable registry serves. Instead of the vendor's positioning service it reads the platform's
 * last known fix (GPS when the option opens it, then network, then passive) and reports it to the
 * registered listeners on the main thread: a GPS fix as TypeGpsLocation, any other as
 * TypeNetWorkLocation, no fix (or no permission) as TypeCriteriaException. The address fields come
 * from the platform Geocoder when it has an answer. With a scan span of 1000 ms or more the fix
 * is reported again every span until stop().
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Reads only the last stored fix, whereas the SDK asks its own positioning service for a fresh
     * one.
     */
    private BDLocation readLocation() {
        BDLocation result = new BDLocation();
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                if (option.openGps) {
                    fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (fix == null) {
                    fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (fix == null) {
                    fix = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            fix = null;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates pass on as the platform provider gives them, whereas the SDK converts them
        // to the coordinate type set in its option.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.speed = fix.getSpeed();
        if (fix.hasAltitude()) {
            result.altitude = fix.getAltitude();
        }
        if (fix.hasBearing()) {
            result.direction = fix.getBearing();
        }
        if (fix.getExtras() != null) {
            result.satelliteNumber = fix.getExtras().getInt("satellites", 0);
        }
        fillAddress(result);
        return result;
    }

    private void fillAddress(BDLocation result) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(result.latitude, result.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            result.countryCode = address.getCountryCode();
            result.country = address.getCountryName();
            result.province = address.getAdminArea();
            result.city = address.getLocality();
            result.district = address.getSubLocality();
            result.street = address.getThoroughfare();
            result.streetNumber = address.getSubThoroughfare();
            result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            result.adCode = address.getPostalCode();
            if (address.getFeatureName() != null) {
                result.locationDescribe = "在" + address.getFeatureName() + "附近";
                result.poiList.add(new Poi(address.getFeatureName()));
            }
        } catch (Exception e) {
            // No address: the fix is reported with coordinates only.
        }
    }
}
