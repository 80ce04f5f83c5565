package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder), an SDK that no
 * reachable registry serves. A reverse geocode asks the platform Geocoder (context from
 * SDKInitializer) on a worker thread for up to 10 addresses and hands them to the listener on the
 * main thread as places: the feature name as name, the first address line as address. No platform
 * geocoder or no answer gives an empty list; after destroy no answer is handed on.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng location = option.location;
        new Thread() {
            @Override
            public void run() {
                final List<PoiInfo> pois = lookUp(location);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois));
                        }
                    }
                });
            }
        }.start();
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static List<PoiInfo> lookUp(LatLng location) {
        List<PoiInfo> pois = new ArrayList<>();
        if (SDKInitializer.getContext() == null || !Geocoder.isPresent()) {
            return pois;
        }
        try {
            List<Address> addresses = new Geocoder(SDKInitializer.getContext(), Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 10);
            if (addresses == null) {
                return pois;
            }
            for (Address address : addresses) {
                PoiInfo poi = new PoiInfo();
                poi.name = address.getFeatureName();
                poi.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
                poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                pois.add(poi);
            }
        } catch (Exception e) {
            // No answer: an empty list.
        }
        return pois;
    }
}
