/*
 * Serves bridge calls for location. A location call starts a one-shot Baidu location request and
 * reports the result to the callback as JSON, while an openMap call opens BaiduMapView so the user
 * can pick POIs. invoke picks the path from the "method" parameter, and any other or missing
 * method falls back to location. The locationService field is shared between location calls: it is
 * created on demand, and the listener stops and clears it after it reports, so a later call builds
 * a new one. BaiduMapView also reads PERMISSION_LOCATION and requests it when it starts.
 */
package com.quaralia.baidumap.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.quaralia.baidumap.utils.LocationService;
import com.quaralia.baidumap.view.BaiduMapView;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.core.util.StringUtils;
import app.framework.core.util.device.IntentUtil;
import app.bridge.BridgeAction;

import java.util.Map;

public class LocationAction extends BridgeAction {

    /**
     * Permissions the map page checks and requests when it starts; the location path here runs its
     * own check through IntentUtil instead.
     */
    public static final String[] PERMISSION_LOCATION = {
            "com.android.launcher.permission.READ_SETTINGS",
            "com.android.launcher.permission.WRITE_SETTINGS",
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET};

    /**
     * Null until a location call starts a request, and set back to null by the listener once it
     * has reported.
     */
    public LocationService locationService;


    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Nothing is done, and no callback is made here, unless checkNotNull accepts the params
        // and callback.
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            if (TextUtils.equals("location", method)) {
                location(context, params, callback);
            } else if (TextUtils.equals("openMap", method)) {
                openBaiduMap(context, params);
            } else {
                // An unknown or missing method is treated as a location call.
                location(context, params, callback);
            }
        }
    }

    private void openBaiduMap(Context context, Map<String, String> params) {
        // Each option is read from its lowercase key when that key is present, else from the
        // uppercase key; a present lowercase key wins even when its value is empty, which then
        // leaves the option unset.
        String title = params.containsKey("pagetitle") ? params.get("pagetitle") : params.get("PAGE_TITLE");
        String selectType = params.containsKey("selecttype") ? params.get("selecttype") : params.get("SELECT_TYPE");
        String rightText = params.containsKey("righttext") ? params.get("righttext") : params.get("RIGHT_TEXT");
        String rightIcon = params.containsKey("rightimg") ? params.get("rightimg") : params.get("RIGHT_IMG");
        String locationTime = params.containsKey("locationtime") ? params.get("locationtime") : params.get("LOCATION_TIME");
        // The request code is read only from its lowercase key.
        String requestCode = params.get("requestcode");
        // The context must be an Activity, because it is cast to one to start the page for a
        // result; the request code is parsed with 0 passed as the default.
        Intent intent = new Intent(context, BaiduMapView.class);
        // Only non-empty values become extras, under the names BaiduMapView reads, so that page
        // falls back to its own defaults for the rest.
        if (!TextUtils.isEmpty(title))
            intent.putExtra("PAGE_TITLE", title);
        if (!TextUtils.isEmpty(selectType))
            intent.putExtra("SELECT_TYPE", selectType);
        if (!TextUtils.isEmpty(rightText))
            intent.putExtra("RIGHT_TEXT", rightText);
        if (!TextUtils.isEmpty(rightIcon))
            intent.putExtra("RIGHT_IMG", rightIcon);
        // LOCATION_TIME is passed on as a string, and BaiduMapView parses it as the update
        // interval.
        if (!TextUtils.isEmpty(locationTime))
            intent.putExtra("LOCATION_TIME", locationTime);
        ((Activity) context).startActivityForResult(intent, StringUtils.toIntWithDefault(requestCode, 0));
    }

    private void location(Context context, Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        // Fails at once, without starting location, when the IntentUtil permission check returns
        // false.
        boolean checkPermission = IntentUtil.checkPermission(context, 0);
        if (!checkPermission) {
            callback.onFailure(0, "百度组件定位失败,请先获取位置权限", null);
            return;
        }
        //判断是否允许离线定位
        final boolean isAllowOfflineLocation = !TextUtils.equals(params.get("isallowofflinelocation"), "0");
        // An existing service from an earlier call still in progress is reused; otherwise a new
        // one is built from the application context.
        if (locationService == null)
            locationService = new LocationService(context.getApplicationContext());
        BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location is mapped to type 0, which the failure test treats as an error.
                // An ignored offline result returns before the unregister step at the end, so the
                // listener stays registered and handles the next result; with "0", for example, an
                // offline fix is dropped and a later GPS or network fix is reported.
                int locType = location == null ? 0 : location.getLocType();
                //不允许离线定位时忽略离线定位结果
                if (!isAllowOfflineLocation && location != null && locType == BDLocation.TypeOffLineLocation)
                    return;
                JsonObject jsonObject = new JsonObject();
                //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
                if (location == null || locType == BDLocation.TypeCriteriaException || locType == BDLocation.TypeOffLineLocationFail
                        || locType == BDLocation.TypeNetWorkException
                        || locType == BDLocation.TypeServerError || locType == 0) {
                    // The failure message ends with the location type code, and an empty JSON
                    // object is passed along with it.
                    callback.onFailure(0, "百度组件定位失败:" + locType, jsonObject);
                } else {
                    jsonObject.addProperty("time", location.getTime());    //获取定位时间
                    jsonObject.addProperty("locType", location.getLocType());    //获取定位类型
                    jsonObject.addProperty("locType_description", location.getLocTypeDescription());    //定位类型描述，具体信息可参照类参考中BDLocation类中的说明
                    jsonObject.addProperty("latitude", location.getLatitude());    //获取纬度信息
                    jsonObject.addProperty("longitude", location.getLongitude());    //获取经度信息
                    jsonObject.addProperty("radius", location.getRadius());    //获取定位精准度
                    jsonObject.addProperty("countryCode", location.getCountryCode());    //获取国家码
                    jsonObject.addProperty("country", location.getCountry());    //获取国家名称
                    jsonObject.addProperty("province", location.getProvince());    //获取省名称
                    jsonObject.addProperty("cityCode", location.getCityCode());    //获取城市码
                    jsonObject.addProperty("city", location.getCity());    //获取城市名称
                    jsonObject.addProperty("district", location.getDistrict());    //获取区名称
                    jsonObject.addProperty("street", location.getStreet());    //获取街道信息
                    jsonObject.addProperty("streetNumber", location.getStreetNumber());    //获取街道码
                    jsonObject.addProperty("address", location.getAddrStr());    //获取地址信息
                    jsonObject.addProperty("adCode", location.getAdCode());    //获取行政区划代码adcode
                    jsonObject.addProperty("userIndoorState", location.getUserIndoorState());    //获取用户室内外状态
                    jsonObject.addProperty("direction", location.getDirection());    //获取手机方向，范围（0~360）
                    jsonObject.addProperty("location_describe", location.getLocationDescribe());    //获取当前位置描述信息
                    // Names of the nearby POIs, each followed by a semicolon: two POIs A and B
                    // give "A;B;", and no POIs give an empty string.
                    String poi = "";
                    if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                        for (int i = 0; i < location.getPoiList().size(); i++) {
                            poi += location.getPoiList().get(i).getName() + ";";
                        }
                    }
                    jsonObject.addProperty("poi", poi);    //获取周边POI信息
                    // Only GPS fixes add speed, satellite count and GPS status. Network fixes add
                    // operator info, and a height only when an altitude is known. Any other
                    // successful type gets neither group and no describe field.
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {//GPS定位结果
                        jsonObject.addProperty("speed", location.getSpeed());    // 获取速度，仅gps定位结果
                        jsonObject.addProperty("satellite", location.getSatelliteNumber());    // 获取卫星数，仅gps定位结果
                        jsonObject.addProperty("height", location.getAltitude());    // 获取高度，仅gps定位结果
                        jsonObject.addProperty("status", location.getGpsAccuracyStatus());    // 获取GPS定位状态
                        jsonObject.addProperty("describe", "gps定位成功");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {//网络定位结果
                        if (location.hasAltitude()) {
                            jsonObject.addProperty("height", location.getAltitude());    // 单位：米；获取海拔高度
                        }
                        jsonObject.addProperty("operators", location.getOperators());    // 获取运营商信息
                        jsonObject.addProperty("describe", "网络定位成功");
                    }
                    callback.onResponse(jsonObject);
                }
                //注销掉监听
                if (locationService != null) {
                    // Runs after both success and failure, so each request ends after one
                    // callback; nulling the field makes the next location call build a fresh
                    // service.
                    locationService.unregisterListener(this);
                    locationService.stop();
                    locationService = null;
                }
            }
        };

        // The result does not come back from this method; it arrives later through the registered
        // listener.
        locationService.registerListener(locationListener);
        locationService.start();
    }

}
