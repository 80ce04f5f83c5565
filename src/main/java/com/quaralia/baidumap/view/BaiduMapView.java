/*
 * Shows the user's position on a Baidu map, turns each location fix into a list of nearby POIs by
 * reverse geocoding, and lets the user pick from that list. onCreate starts periodic location
 * updates. LocationListenner then moves the marker and asks the GeoCoder for POIs, and
 * onGetReverseGeoCodeResult rebuilds dataList, which backs the adapter. A selection is held twice:
 * as isSelect flags on the beans and as address-plus-name keys in selectList, which carry a pick
 * across list rebuilds. The right bar button returns the flagged POIs as JSON and closes the page,
 * while the orientation sensor rotates the marker.
 */
package com.quaralia.baidumap.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quaralia.baidumap.R;
import com.quaralia.baidumap.adapter.PoiListAdapter;
import com.quaralia.baidumap.bean.PoiInfoBean;
import com.quaralia.baidumap.plugin.LocationAction;
import com.quaralia.baidumap.widget.recyclerview.MultiItemTypeAdapter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.core.util.EjsUtil;
import app.core.util.StringUtils;
import app.framework.core.util.device.IntentUtil;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapView extends FrmBaseActivity implements SensorEventListener, OnGetGeoCoderResultListener, MultiItemTypeAdapter.OnItemClickListener {

    public PoiListAdapter adapter;
    public NbTextView nbRightTv;
    public NbImageView nbRightIv;
    public MapView mMapView;
    public LinearLayout errorView;
    public RecyclerView recyclerView;
    public GeoCoder mSearch;

    public MyLocationData locData;

    public LocationClient mLocClient;
    /**
     * Registered with the location client in onCreate and unregistered in onDestroy.
     */
    public LocationListenner locationListenner = new LocationListenner();
    public BaiduMap mBaiduMap;
    /**
     * Previous orientation reading, compared by onSensorChanged to filter out small changes.
     */
    public Double lastX = 0.0;

    public int mCurrentDirection = 0;
    /**
     * Latest fix and its radius, kept so that sensor updates can redraw the marker without waiting
     * for a new fix.
     */
    public double mCurrentLat = 0.0;
    public double mCurrentLon = 0.0;
    public float mCurrentAccracy;
    /**
     * Only the first fix moves the camera to the position.
     */
    public boolean isFirstLoc = true;// 是否首次定位
    /**
     * Backing list of the adapter, cleared and refilled in place on each result so the adapter
     * keeps the same list.
     */
    public List<PoiInfoBean> dataList = new ArrayList<>();
    /**
     * Keys of the selected POIs, each the address followed by the name; kept in step with the
     * isSelect flags by onItemClick.
     */
    public List<String> selectList = new ArrayList<>();
    /**
     * "1" enables multi-select; any other value, including the empty default, allows a single
     * pick.
     */
    public String selectType = "";

    public SensorManager mSensorManager;


    /**
     * Called from onCreate before super.onCreate.
     */
    public void initPermission() {
        // The permission request is only sent; this method goes on without waiting for the user's
        // answer.
        if (!IntentUtil.hasPermissions(this, LocationAction.PERMISSION_LOCATION))
            IntentUtil.requestPermissions(this, LocationAction.PERMISSION_LOCATION, IntentUtil.PERMISSION_REQUEST_CODE);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so the dialog appears whenever GPS is off, whatever
        // other providers are enabled.
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            DialogHelper.showConfirmDialog(getActivity(), "提示", "检测到未打开GPS定位服务，请先手动打开手机系统中的GPS定位开关，保障定位功能正常使用，感谢配合。", false, "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
        }
    }

    public void initSetting() {
        // Following mode with direction enabled and the default marker, so the map tracks the
        // marker and the marker shows the heading.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        //俯视角设为0
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // Uses mSensorManager and mBaiduMap, which onCreate sets before calling this. Orientation
        // events go to onSensorChanged at UI rate, and onDestroy unregisters this listener.
        Sensor orientationSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, orientationSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void initView() {
        // Uses the first right-hand text slot and icon slot of the nav bar.
        nbRightTv = pageControl.getNbBar().getViewHolder().rightTexts[0];
        nbRightIv = pageControl.getNbBar().getViewHolder().rightIcons[0];
        if (getIntent().hasExtra("PAGE_TITLE")) {
            pageControl.getNbBar().setNbTitle(getIntent().getStringExtra("PAGE_TITLE"));
        } else {
            pageControl.getNbBar().setNbTitle("考勤签到");
        }
        // These extras come from LocationAction.openBaiduMap, and each falls back to a built-in
        // default when it is absent.
        if (getIntent().hasExtra("SELECT_TYPE")) {
            selectType = getIntent().getStringExtra("SELECT_TYPE");
        }
        if (getIntent().hasExtra("RIGHT_TEXT")) {
            nbRightTv.setText(getIntent().getStringExtra("RIGHT_TEXT"));
        } else {
            nbRightTv.setText("确定");
        }
        if (getIntent().hasExtra("RIGHT_IMG")) {
            //拿到这个资源id
            String imgName = getIntent().getStringExtra("RIGHT_IMG");
            // getIdentifier returns 0 when no drawable has that name. The extra is then removed,
            // so the reverse geocode handler later shows the text button instead of the icon.
            int imgResId = getResources().getIdentifier(imgName, "drawable", getPackageName());
            if (imgResId == 0) {
                toast("RIGHT_IMG 参数资源错误");
                getIntent().removeExtra("RIGHT_IMG");
            }
            // setImageResource is tried even with 0, and any exception only repeats the same
            // toast.
            try {
                nbRightIv.setImageResource(imgResId);
            } catch (Exception e) {
                toast("RIGHT_IMG 参数资源错误");
            }
        }

        errorView = findViewById(R.id.ll_error);
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new PoiListAdapter(this, R.layout.poi_adapter_item, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The loading indicator stays until the first reverse geocode result arrives.
        showLoading();

        // 初始化搜索模块，注册搜索事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The permission request and the GPS check run before super.onCreate and the layout.
        initPermission();
        super.onCreate(savedInstanceState);
        setLayout(R.layout.baimapview_activity);
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();//获取百度地图控制器
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(locationListenner);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // LOCATION_TIME sets the update interval, parsed with 10 * 1000 (ten seconds) passed as
        // the default; without the extra the same ten seconds is used.
        if (getIntent().hasExtra("LOCATION_TIME")) {
            option.setScanSpan(StringUtils.toIntWithDefault(getIntent().getStringExtra("LOCATION_TIME"), 10 * 1000));
        } else {
            option.setScanSpan(10 * 1000);
        }
        mLocClient.setLocOption(option);
        mLocClient.start();
        // initSetting runs after the map controller and the sensor manager, both of which it uses,
        // have been set.
        initView();
        initSetting();
    }

    @Override
    public void onDestroy() {
        // Sensor and location sources are stopped before the map is destroyed. Nulling mMapView
        // makes LocationListenner drop any fix that still arrives.
        mSensorManager.unregisterListener(this);
        mLocClient.stop();
        mLocClient.unregisterLocationListener(locationListenner);
        mSearch.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        hideLoading();
        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
        try {
            // Only a non-empty POI list replaces dataList. A null or empty one keeps the old list,
            // and the error view appears only if nothing has been loaded yet.
            if (poiList != null && poiList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                if (poiList.size() > 0) {
                    boolean flag = false;
                    dataList.clear();
                    for (int i = 0; i < poiList.size(); i++) {
                        PoiInfoBean poiInfoBean = new PoiInfoBean();
                        poiInfoBean.poiInfo = poiList.get(i);
                        dataList.add(poiInfoBean);
                        // A new bean is marked selected when its address-plus-name key is in
                        // selectList, so a pick survives the refresh that each location fix
                        // triggers.
                        for (int j = 0; j < selectList.size(); j++) {
                            if ((poiInfoBean.poiInfo.address + poiInfoBean.poiInfo.name).equals(selectList.get(j))) {
                                flag = true;
                                poiInfoBean.isSelect = true;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The selection is dropped only when no kept key matches any new POI. After
                    // moving away so that the picked place leaves the list, for example,
                    // selectList empties and the right button asks for a pick again.
                    if (!flag) {
                        selectList.clear();
                    }
                    // The icon shows only while RIGHT_IMG is still present, which after initView
                    // means it named an existing drawable; otherwise the text button shows.
                    if (getIntent().hasExtra("RIGHT_IMG")) {
                        nbRightIv.setVisibility(View.VISIBLE);
                    } else {
                        nbRightTv.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                if (dataList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception while building the list is handled like an empty result.
            if (dataList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

        // Skips negative positions, such as RecyclerView's no-position value of -1.
        if (position < 0) {
            return;
        }
        PoiInfoBean info = (PoiInfoBean) adapter.getDatas().get(position);
        // Multi-select toggles one item and its key. Single select clears every flag and key, then
        // marks only the clicked item, so clicking B after A leaves only B selected.
        if ("1".equals(selectType)) {
            info.isSelect = !info.isSelect;
            if (info.isSelect) {
                selectList.add(info.poiInfo.address + info.poiInfo.name);
            } else {
                // remove drops the first equal key; two POIs with the same address and name share
                // one key.
                selectList.remove(info.poiInfo.address + info.poiInfo.name);
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                PoiInfoBean listinfo = (PoiInfoBean) adapter.getDatas().get(i);
                listinfo.isSelect = false;
            }
            selectList.clear();
            info.isSelect = true;
            selectList.add(info.poiInfo.address + info.poiInfo.name);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onNbRight(View view, int position) {
        // selectList decides whether the button proceeds, but the result is built from the
        // isSelect flags of the current list.
        if (selectList.size() == 0) {
            toast("请选择位置");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            PoiInfoBean listinfo = (PoiInfoBean) adapter.getDatas().get(i);
            if (listinfo.isSelect) {
                JsonObject poinfo = new JsonObject();
                poinfo.addProperty("name", listinfo.poiInfo.name);
                poinfo.addProperty("address", listinfo.poiInfo.address);
                jsonArray.add(poinfo);
            }
        }
        // Result shape is {"locations":[{"name":...,"address":...}]}, with entries in list order.
        jsonObject.add("locations", jsonArray);
        // The JSON string goes to EjsUtil.setResultData before the page finishes.
        EjsUtil.setResultData(BaiduMapView.this, jsonObject.toString());
        finish();

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, DATA_X is the azimuth in degrees.
        double x = event.values[SensorManager.DATA_X];

        // The marker is redrawn, using the last fix, only when a reading differs from the previous
        // one by more than one degree. lastX changes on every event, so readings 90.0, 90.6, 91.2
        // never redraw, while 90.0 then 91.5 does.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        lastX = x;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public class LocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Stored so that onSensorChanged can rebuild the marker with these values.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Each fix starts a reverse geocode, so the POI list refreshes at the location
            // interval.
            ReverseGeoCodeOption op = new ReverseGeoCodeOption().location(new LatLng(mCurrentLat, mCurrentLon));
            mSearch.reverseGeoCode(op);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // The first fix centers the camera on the position at zoom level 18.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }
}
