/*
 * Bridge handlers that let a web page use device features: a beep sound, vibration, calls and SMS,
 * keyboard hiding, screen, network and device identifiers, permissions, sharing, orientation,
 * screenshot blocking and shake detection. Most handlers read inputs from the JSON params, call an
 * Android or utility API through the page's title-bar activity or context, and report through the
 * Callback. The virtual-location check is a chain: isHasVirtualPosApp runs getVirtualPosApp off
 * the calling thread, getVirtualPosApp loads a JSON list from a bundled asset or from a URL held
 * in a string resource, and isHasVirtualApp matches that list's keys against the app signature
 * string. sBeepPool and sBeepId keep one lazily loaded sound across beep calls.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.context.AppContext;
import app.core.util.CachePaths;
import app.core.util.DateUtil;
import lib.frame.core.util.device.DensityUtil;
import app.framework.core.util.device.IntentUtil;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.file.FileUtils;
import app.shake.ShakeCallback;
import app.shake.ShakeManager;
import app.task.AsyncTaskRunner;
import navbar.PageControl;
import app.framework.ui.helper.phone.PhoneIntentHelper;
import app.webclient.WebConstants;
import app.ejs.fragment.EjsPageView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DeviceApi implements IBridgeImpl
{
    public static String RegisterName = "device";

    /**
     * Created on the first beep call and reused by later ones.
     */
    private static SoundPool sBeepPool;
    /**
     * Sample id of the loaded beep; it stays 0 until a load succeeds, and later calls play from
     * the pool only when it is nonzero.
     */
    private static int sBeepId;

    public static void beep(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        try
        {
        	// On the first call the sound is played from the load-complete listener, because
        	// SoundPool cannot play a sample before loading finishes.
        	if (sBeepPool == null)
        	{
        		AssetFileDescriptor fd = view.getContext().getAssets().openFd("audio/NewMsg.mp3");
        		SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        		{
        			@Override
        			public void onLoadComplete(SoundPool pool, int sampleId, int status)
        			{
        				// Status 0 marks a successful load; on failure sBeepId stays 0 while
        				// sBeepPool is already set, so later calls reach neither play and stay
        				// silent.
        				if (status == 0)
        				{
        					sBeepId = sampleId;
        					pool.play(sampleId, 1, 1, 0, 0, 1);
        				}
        			}
        		});
        		sBeepPool = sp;
        		sp.load(fd, 1);
        		fd.close();
        	}
        	else if (sBeepId != 0)
        	{
        		sBeepPool.play(sBeepId, 1, 1, 0, 0, 1);
        	}
        } catch (Exception e)
        { e.printStackTrace();
        }
        // Success is reported even when opening the asset or loading the sound threw.
        callback.applySuccess();
        
    }

    /**
     * 拨打电话
     */
    public static void callPhone(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        String cellphoneNumber = params.optString("phoneNum");
        // The number goes to the dial helper unchecked, and success means only that the helper
        // returned.
        PhoneIntentHelper.dial(page.getTitleBar().getActivity(), cellphoneNumber);
        callback.applySuccess();
    }

    /**
     * 判断是否获得权限
     */
    public static void checkPermissions(EjsPageView page, EJSWebView view, JSONObject params, final Callback callback)
    {
        int requestType = params.optInt("permissionsType");
        try
        {
            Map<String, Object> map = new HashMap<>();
            // Granted maps to 1 and not granted to 0; an IllegalArgumentException from the
            // permission lookup becomes a failure carrying the exception text.
            map.put("permissionGranted", IntentUtil.isPermissionGranted(page.getTitleBar().getContext(), requestType) ? 1 : 0);
            callback.applySuccess(map);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * 关闭输入键盘
     */
    public static void closeInputKeyboard(EjsPageView page, final EJSWebView view, JSONObject params, final Callback callback)
    {
        //隐藏不会立即显示，需要稍微延迟一下
        view.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                PageControl pageList = page.getTitleBar();
                // If the title bar is gone when the 200 ms delay ends, nothing is hidden and the
                // callback is never answered.
                if (pageList != null)
                {
                    ScreenUtil.hideKeyboard(pageList.getActivity());
                    callback.applySuccess();
                }
            }
        }, 200);

    }

    /**
     * 获取设备id
     */
    public static void getDeviceId(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", ScreenUtil.getDeviceId(page.getTitleBar().getActivity()));
        callback.applySuccess(map);
    }

    /**
     * 获取设备信息，主要有设备名称、系统版本、唯一识别码、状态栏高度等
     */
    public static void getDeviceInfo(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceName", android.os.Build.DEVICE);
        map.put("osType", "android");
        // Build.VERSION.SDK is the API level as a string, such as "30".
        map.put("osVersion", android.os.Build.VERSION.SDK);
        // 唯一识别码
        Activity activity = page.getTitleBar().getActivity();
        map.put("deviceID", ScreenUtil.getDeviceId(activity));

        // 状态栏高度
        map.put("statusBarHeight", DensityUtil.px2dp(activity, ScreenUtil.getStatusBarHeightPx(activity)));

        // statusBarHeight has been converted from pixels to dp, so the page gets dp and not raw
        // pixels.
        callback.applySuccess(map);
    }

    /**
     * 获取mac地址
     */
    public static void getMacAddress(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("macAddress", ScreenUtil.getMacAddress());
        callback.applySuccess(map);
    }

    /**
     * 获取网络信息(网络类型和ip信息)
     */
    public static void getNetWorkInfo(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("netWorkType", ScreenUtil.getNetworkType(page.getTitleBar().getActivity()));
        map.put("ip", ScreenUtil.getIp());
        callback.applySuccess(map);
    }

    /**
     * 获取屏幕信息
     */
    public static void getScreenInfo(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        Point point = ScreenUtil.getScreenSize(page.getTitleBar().getActivity());
        Map map = new HashMap<>();
        // Reported as width*height; for example, a point of (1080, 1920) gives "1080*1920".
        map.put("pixel", point.x + "*" + point.y);
        callback.applySuccess(map);
    }

    /**
     * 获取设备型号、屏幕分辨率、唯一识别码、网络类型等主要信息
     */
    public static void getVendorInfo(EjsPageView page, EJSWebView view, JSONObject params, final Callback callback)
    {
        Map map = new HashMap<>();
        // 设备型号
        String model = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

        // uaInfo puts "android " before manufacturer and model; for manufacturer M and model X it
        // is "android M X".
        map.put("uaInfo", "android " + model);

        // 屏幕分辨率
        Point point = ScreenUtil.getScreenSize(page.getTitleBar().getActivity());
        map.put("pixel", point.x + "*" + point.y);
        // 唯一识别码
        map.put("deviceId", ScreenUtil.getDeviceId(page.getTitleBar().getActivity()));

        // 网络类型
        map.put("netWorkType", ScreenUtil.getNetworkType(page.getTitleBar().getActivity()));

        callback.applySuccess(map);
    }

    /**
     * 跳转到应用设置页面
     */
    public static void goAppSetting(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        IntentUtil.openAppSetting(page.getTitleBar().getActivity());
        callback.applySuccess();
    }

    /**
     * 判断是否存在虚拟定位类App
     * 
     */
    public static void isHasVirtualPosApp(EjsPageView page, final EJSWebView view, JSONObject params, final Callback callback)
    {
        // The lookup may read an asset or start a network request, so it runs through
        // AsyncTaskRunner; call returns null and only the callback carries the result.
        new AsyncTaskRunner().execute(new Callable<Object>()
        {
            @Override
            public Object call() throws Exception
            {
                getVirtualPosApp(callback);
                return null;
            }
        }, null);
    }

    /**
     * 判断是否为平板
     */
    public static void isTablet(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("isTablet", ScreenUtil.isTablet(page.getTitleBar().getActivity()) ? 1 : 0);
        callback.applySuccess(map);
    }

    /**
     * 组件：判断虚拟定位APP
     * 
     */
    public static void getVirtualPosApp(final Callback callback)
    {

        // A resource id of 0 means the app defines no string resource of that name, so the bundled
        // asset is used; otherwise the resource value is taken as the URL of the list.
        int resourceId = ResManager.getStringInt("virtual_positioning_apps");
        // The signature hash becomes a string, and list keys are later matched as substrings of
        // it.
        final String signature = String
                .valueOf(ScreenUtil.getAppSignatureHash(AppContext.get().getPackageManager()));
        if (resourceId == 0)
        {
            String virtualPosJson = FileUtils.readAsset("virtual_positioning_apps.json");
            if (!TextUtils.isEmpty(virtualPosJson) && !TextUtils.isEmpty(signature))
            {
                isHasVirtualApp(callback, signature, virtualPosJson);
                return;
            }
        }
        else
        {
            final String path = AppContext.get().getString(resourceId);
            if (!TextUtils.isEmpty(path))
            {
                getVirtualPosJson(callback, path, signature);
                return;
            }
        }
        // 当请求配置时，任何异常都返回正常。
        Map map = new HashMap();
        map.put("result", "1");
        // Reached when the asset, the signature or the resource value is empty; result 1 is the
        // same answer given when no app matches.
        callback.applySuccess((Object) map);
    }

    /**
     * 根据地址获取虚拟定位的app配置
     * 
     */
    public static void getVirtualPosJson(final Callback callback, String path, final String signature)
    {
        Request.Builder builder = new Request.Builder();
        builder.url(path);
        Request request = builder.build();
        // A new OkHttpClient is built for each call and the request is enqueued, so the page
        // callback is answered from OkHttp's callback thread.
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // 当请求配置时，任何异常都返回正常。
                Map map = new HashMap();
                map.put("result", "1");
                callback.applySuccess((Object) map);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // The whole body is read as a string; a non-empty body with a non-empty signature
                // goes to isHasVirtualApp, which parses it as a JSON object.
                String virtualPosJson = response.body().string();
                if (TextUtils.isEmpty(virtualPosJson) || TextUtils.isEmpty(signature))
                {
                    // 当请求配置时，任何异常都返回正常。
                    Map map = new HashMap();
                    map.put("result", "1");
                    callback.applySuccess((Object) map);
                }
                else
                {
                    isHasVirtualApp(callback, signature, virtualPosJson);
                }
            }
        });
    }

    /**
     * Parses the list as a map from key to name, takes the first key in the map's iteration order
     * that signature contains, and answers result 0 with packagename and appname, or result 1 when
     * nothing matches.
     */
    public static void isHasVirtualApp(final Callback callback, String signature, String virtualPosJson)
    {
        Map<String, Object> virtualPosList = new Gson().fromJson(virtualPosJson,
                new TypeToken<Map<String, Object>>()
                {
                }.getType());

        String virtualPosApp = "";
        Iterator<String> iterator = virtualPosList.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            // Matching is by substring; for example, key "abc" matches the signature "xabcx".
            boolean exist = signature.contains(key);
            if (exist)
            {
                // The match is packed as key;value and split again below, so a ';' inside the key
                // or value shifts which parts become packagename and appname.
                virtualPosApp = key + ";" + (String) virtualPosList.get(key);
                break;
            }
        }

        Map map = new HashMap();
        if (TextUtils.isEmpty(virtualPosApp))
        {
            map.put("result", "1");
        }
        else
        {
            if (virtualPosApp.contains(";"))
            {
                String[] packageInfo = virtualPosApp.split(";");
                // Example: key "k" with value "n" gives "k;n", which splits into two parts and
                // returns result 0; value "" gives "k;", which split turns into one part because
                // trailing empty strings are dropped, so the result falls back to 1.
                if (packageInfo.length >= 2)
                {
                    map.put("result", "0");
                    map.put("packagename", packageInfo[0]);
                    map.put("appname", packageInfo[1]);
                }
                else
                {
                    // 当请求配置时，任何异常都返回正常。
                    map.put("result", "1");
                }
            }
            else
            {
                // 当请求配置时，任何异常都返回正常。
                map.put("result", "1");
            }
        }

        callback.applySuccess((Object) map);
    }

    /**
     * 调用手机发送短信功能
     * 
     */
    public static void sendMsg(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        String cellphoneNumber = params.optString("phoneNum");
        String msg = params.optString("message");
        // Number and message go to the SMS helper unchecked; success means only that the helper
        // returned.
        ScreenUtil.sendSms(page.getTitleBar().getActivity(), cellphoneNumber, msg);
        callback.applySuccess();
    }

    /**
     * 设置屏幕方向
     */
    public static void setOrientation(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        int orientation = params.optInt("orientation", 1);
        // The accepted range runs from SCREEN_ORIENTATION_UNSPECIFIED (-1) to
        // SCREEN_ORIENTATION_LOCKED (14), and the default 1 is SCREEN_ORIENTATION_PORTRAIT.
        // Example: 0 requests landscape, while 15 fails.
        if (orientation < ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || orientation > ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        {
            callback.applyFail("orientation值超出范围，请设置-1到14");
            return;
        }
        Activity activity = page.getTitleBar().getActivity();
        activity.setRequestedOrientation(orientation);
        callback.applySuccess();
    }

    /**
     * 缩放按钮显示
     */
    public static void setZoomControl(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        String isShow = params.optString("isShow");
        // Only the exact string "1" shows the zoom controls; any other value, including an absent
        // key, hides them.
        view.getSettings().setDisplayZoomControls("1".equals(isShow));
        callback.applySuccess();
    }

    /**
     * 禁止摇动监听
     */
    public static void shakeDisable(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        ShakeManager.getInstance().stop();
        callback.applySuccess();
    }

    /**
     * 设备摇动监听
     */
    public static void shakeEnable(EjsPageView page, final EJSWebView view, JSONObject params, final Callback callback)
    {
        // The listener answers the same callback on every detected shake, so success can arrive
        // many times and is not sent when shake detection is enabled.
        ShakeManager.getInstance().init(view.getContext());
        ShakeManager.getInstance().setListener(new ShakeCallback()
        {
            @Override
            public void onShake()
            {
                callback.applySuccess();
            }
        });
        ShakeManager.getInstance().start();
    }

    /**
     * 调用设备震动
     */
    public static void vibrate(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        // Duration in milliseconds, 200 by default; without a vibrator service the call still
        // reports success.
        long time = params.optLong("duration", 200);
        Vibrator vibrator = (Vibrator) page.getTitleBar().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
        {
            vibrator.vibrate(time);
        }
        callback.applySuccess();
    }

    /**
     * 采用第三方软件来打开分享窗口，分享各类内容
     */
    public static void sendTo(EjsPageView page, EJSWebView view, JSONObject params, final Callback callback)
    {
        final String title = params.optString("title");
        final String url = params.optString("url");
        final String imgBase64 = params.optString("imgBase64");
        params.optString("imgURL");
        final String sdPath = params.optString("sdPath");
        // Runs on a new thread because the base64 image is decoded and written to a file before
        // the chooser is started.
        new Thread(new Runnable()
        {
            public void run()
            {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                if (!TextUtils.isEmpty(url))
                {
                    // When a url is given, EXTRA_TEXT is replaced by the title and the url on two
                    // lines.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
                }
                shareIntent.setType("text/plain");
                if (!TextUtils.isEmpty(imgBase64))
                {
                    try
                    {

                        // The temp image is named from the current time, to the second, with a
                        // .jpg suffix, inside the cache temp directory.
                        String imgPath = CachePaths.getTempDir()
                                + DateUtil.format2(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                        FileUtils.saveBase64ToFile(imgBase64, imgPath);
                        Uri uri = FileUtils.getUriForFile(new File(imgPath));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(sdPath))
                {
                    // A file at sdPath replaces any stream set from the base64 image, while the
                    // type stays whatever the earlier steps set.
                    Uri uri = FileUtils.getUriForFile(new File(sdPath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }

                page.getTitleBar().getContext().startActivity(Intent.createChooser(shareIntent,
                        page.getTitleBar().getContext().getString(R.string.send)));
                callback.applySuccess();
            }
        }).start();
    }

    /**
     * 设置是否允许截屏。一般用于保密类的应用，不允许截屏
     */
    public static void setEnableShot(EjsPageView page, EJSWebView view, JSONObject params, Callback callback)
    {
        String isEnableShot = params.optString("isEnableShot");
        // Only "1" allows screenshots by clearing FLAG_SECURE; any other value, including an
        // absent key, sets the flag.
        if (TextUtils.equals(isEnableShot, "1"))
        {
            page.getTitleBar().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        else
        {
            page.getTitleBar().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        callback.applySuccess();
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(final EjsPageView page, EJSWebView view, JSONObject params,
            final Callback callback)
    {
        final int requestType = params.optInt("permissionsType");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The permission type and the callback's port go to the page controller, and
                    // the page is notified before the system request; this method sends no success
                    // itself, only a failure if an IllegalArgumentException is thrown.
                    page.getController().setPermissionType(requestType);
                    page.getController().notifyPage("OnRequestPermissions", callback.getPort());
                    IntentUtil.requestPermissions(page.getTitleBar().getActivity(), requestType,
                            WebConstants.PERMISSION_REQUEST_CODE);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                }
            }
        }).start();

    }

}
