/*
 * Wraps one Baidu LocationClient that is configured in the constructor. Callers register
 * listeners, call start() to receive periodic fixes and call stop() to end them. The lock
 * serialises construction, start and stop.
 */
package com.quaralia.baidumap.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Location session over one LocationClient: GPS on, bd09ll coordinates, a fix every 3 s while
 * started. Listeners are added before start and removed when the caller is done.
 */
public class LocationService {

    /**
     * Guards the client during construction, start and stop only. registerListener and
     * unregisterListener use the client without taking it.
     */
    private final Object lock = new Object();
    private LocationClient client;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(3000);
            client.setLocOption(option);
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            // False tells the caller that nothing was registered, so there is nothing to
            // unregister later.
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unregisterLocationListener(listener);
        }
    }

    public void start() {
        synchronized (lock) {
            if (client != null) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null) {
                client.stop();
            }
        }
    }
}
