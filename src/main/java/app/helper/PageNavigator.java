/*
 * Central helper for opening pages. Paths are tried in turn as a scheme url, a router path and an
 * activity class name. Entrances choose between H5, Android and EPTH5 targets, and H5 pages open
 * through the bridge method ejs.provider.openNewPage. Scan results are sent to the right opener,
 * and map values are copied into router postcards with their matching types.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.Entrance;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.core.util.ToastUtils;
import navbar.PageControl;

import midevik.applet.host.AppletLauncher;
import midevik.scheme.UrlHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面导航工具
 */
public class PageNavigator {
    public static PageNavigator instance;
    /**
     * Builds the shared navigator on first use and returns the same one afterwards.
     */
    public static PageNavigator getInstance(){
        if (instance == null){
            instance = new PageNavigator();
        }
        return instance;
    }

    /**
     * A Context is used directly. For either kind of fragment, its activity is used, which is null
     * when the fragment is not attached. Any other object gives null.
     */
    public static Context getContext(Object object){
        Context context = null;
        if (object instanceof Context) {
            context = (Context) object;
        } else if (object instanceof Fragment) {
            context = ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            context = ((android.app.Fragment) object).getActivity();
        }
        return context;
    }

    /**
     * UrlHandler gets the first chance at the path. A path starting with / goes to the router and
     * counts as success when navigation returns non-null. Anything else is treated as a fully
     * qualified activity class name.
     */
    public boolean navigate(Object object,Context context, String path){
        if (UrlHandler.handleUrl(context,path,null)){
            return true;
        }
        if (path.startsWith("/")){
            return PageRouter.getsInstance().build(path).withTarget(object).navigation() != null;
        }else{
            try {
                // An unknown class name returns false. A class that exists but is not a declared
                // activity still fails inside startActivity with an exception, not with false.
                Class clazz = Class.forName(path);
                Intent intent = new Intent(context, clazz);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Works like navigate, but copies params into the router postcard. Params are ignored when the
     * path is handled by UrlHandler or opened as a class name.
     */
    public boolean navigateWithParams(Object object,Context context, String path, Map<String,?> params){
        if (UrlHandler.handleUrl(context,path,null)){
            return true;
        }
        if (path.startsWith("/")){
            Postcard postcard = PageRouter.getsInstance().build(path);
            if (params != null){
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    // Each value is added by its runtime type, and values with an unmatched type
                    // are dropped; see putPostcardParam.
                    postcard = putPostcardParam(postcard,key,value);
                }
            }
            return postcard.withTarget(object).navigation() != null;
        }else{
            try {
                Class clazz = Class.forName(path);
                Intent intent = new Intent(context, clazz);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * 根据入口信息打开应用
     */
    public void navigateEntrance(Object object,Context context, Entrance entrance) {
        // Only one target opens, chosen in this order: H5 first, then Android, then EPTH5. An
        // entrance with none of them does nothing.
        if (entrance.hasH5Entrance()) {
            openH5PageWithGuid(context, entrance.getH5Entrance(), entrance.getGuid());
        } else if (entrance.hasAndroidEntrance()) {
            navigate(object,context, entrance.getAndroidEntrance());
        } else if (entrance.hasEPH5Entrance()) { //传递了EPH5的进入地址
            openEpth5Page(context, entrance.getEPH5Entrance());
        }
    }

    public void navigateEntranceWithParams(Object object,Context context, Entrance entrance, Map<String,?> params) {
        if (entrance.hasH5Entrance()) {
            openH5PageWithGuid(context, entrance.getH5Entrance(), entrance.getGuid());
        } else if (entrance.hasAndroidEntrance()) {
            navigateWithParams(object,context, entrance.getAndroidEntrance(),params);
        } else if (entrance.hasEPH5Entrance()) { //传递了EPH5的进入地址
            // Without params the bundle stays null. Otherwise the whole map is carried under the
            // single key extraParams.
            Bundle bundle = null;
            if (params != null){
                bundle = new Bundle();
                bundle.putSerializable("extraParams",(HashMap)params);
            }
            openEpth5PageWithBundle(context, entrance.getEPH5Entrance(),bundle);
        }
    }

    /**
     * 打开一个EPTH5页面
     */
    public void openEpth5Page(Context context, String epth5Url) {
        openEpth5PageWithFlag(context, epth5Url, false);
    }

    /**
     * 打开一个EPTH5页面，可以携带参数
     */
    public void openEpth5PageWithBundle(Context context, String epth5Url, Bundle bundle) {
        // Always opens in non-launcher mode.
        openEpth5PageFull(context, epth5Url, false, bundle);
    }

    /**
     * 打开一个EPTH5页面
     */
    public void openEpth5PageWithFlag(Context context, String epth5Url, boolean isLauncher) {
        AppletLauncher.openH5PageInMode(context, epth5Url, isLauncher);
    }

    /**
     * 打开一个EPTH5页面,完整参数
     */
    public void openEpth5PageFull(Context context, String epth5Url, boolean isLauncher, Bundle bundle) {
        AppletLauncher.openH5WithBundle(context, epth5Url, isLauncher, null, null, bundle, null);
    }

    public void openH5Page(Context context, String pageUrl) {
        openH5PageWithGuid(context, pageUrl, "");
    }

    /**
     * Sends the page url and application guid through the bridge. openH5Page passes an empty guid.
     */
    public void openH5PageWithGuid(Context context, String pageUrl, String guid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("pageurl", pageUrl);
        params.put("applicationguid", guid);
        openNewPage(context, params);
    }

    /**
     * An empty url is ignored, and so is a url containing EpMCertFrame/d?q. A launcher open adds
     * pagestyle 2.
     */
    public void openH5PageFiltered(Context context, String pageUrl, boolean islauncer) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        //过滤EpMCertFrame/d?q格式的地址
        if (!pageUrl.contains("EpMCertFrame/d?q")) {
            Map<String, String> params = new HashMap<>();
            params.put("pageurl", pageUrl);
            if (islauncer) {
                params.put("pagestyle", "2");
            }
            openNewPage(context, params);
        }
    }

    public void openNewPage(Context context, Map<String, String> params) {
        // Nothing is done on success. On failure the bridge's message is shown as a long toast.
        BridgeDispatcher.getInstance().invokeByName(context, "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                //nothing to do
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                ToastUtils.showLongToast(message);
            }
        });
    }

    public void handleScanResult(Context context, String result) {
        handleScanResultWithFlag(context, result, false);
    }

    /**
     * An MIDEVIK address is checked first. Otherwise, on a ccim channel the result goes to ccim and
     * falls back to the H5 page if that fails. Anything else opens as an H5 page.
     */
    public void handleScanResultWithFlag(Context context, String result, boolean isLauncher) {
        // A result that Epth5UriBean can parse is treated as an EPTH5 address and opened with the
        // given launcher flag.
        if (Epth5UriBean.parse(result) != null) { // 二维码是一个EPTH5地址
            openEpth5PageWithFlag(context, result, isLauncher);
        } else if (ImChannel.getInstance().isCcim()) {//ccim 处理ccim类型的二维码
            Map<String, String> params = new HashMap<>();
            params.put("method", "goOtherClientLogin");
            params.put("qrcoderesult", result);
            // The callback opens the raw scan text as an H5 page if ccim reports a failure.
            String finalUrl = result;
            BridgeDispatcher.getInstance().invokeByName(context, "ccim.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                }

                @Override
                public void onFailure(int code, String message, JsonObject data) {
                    //失败后调用原有h5处理逻辑
                    PageNavigator.this.openH5Page(context, finalUrl);
                }
            });
        } else {
            openH5Page(context, result);
        }
    }

    /**
     * Copies one value with the postcard method for its exact runtime type. For example, Integer 5
     * goes through withInt and a String[] through withStringArray. Null, an ArrayList or any other
     * type leaves the postcard unchanged.
     */
    public Postcard putPostcardParam(Postcard postcard,String key,Object value){
        if (value instanceof Integer){
            postcard = postcard.withInt(key,(Integer) value);
        }else if (value instanceof Byte){
            postcard = postcard.withByte(key,(Byte) value);
        }else if (value instanceof Short){
            postcard = postcard.withShort(key,(Short) value);
        }else if (value instanceof Long){
            postcard = postcard.withLong(key,(Long) value);
        }else if (value instanceof Float){
            postcard = postcard.withFloat(key,(Float) value);
        }else if (value instanceof Double){
            postcard = postcard.withDouble(key,(Double) value);
        }else if (value instanceof Boolean){
            postcard = postcard.withBoolean(key,(Boolean) value);
        }else if (value instanceof String){
            postcard = postcard.withString(key,(String) value);
        }else if (value instanceof Character){
            postcard = postcard.withChar(key,(Character) value);
        }else if (value instanceof int[]){
            postcard = postcard.withIntArray(key,(int[]) value);
        }else if (value instanceof byte[]){
            postcard = postcard.withByteArray(key,(byte[]) value);
        }else if (value instanceof short[]){
            postcard = postcard.withShortArray(key,(short[]) value);
        }else if (value instanceof long[]){
            postcard = postcard.withLongArray(key,(long[]) value);
        }else if (value instanceof float[]){
            postcard = postcard.withFloatArray(key,(float[]) value);
        }else if (value instanceof double[]){
            postcard = postcard.withDoubleArray(key,(double[]) value);
        }else if (value instanceof boolean[]){
            postcard = postcard.withBooleanArray(key,(boolean[]) value);
        }else if (value instanceof char[]){
            postcard = postcard.withCharArray(key,(char[]) value);
        }else if (value instanceof String[]){
            postcard = postcard.withStringArray(key,(String[]) value);
        }else if (value instanceof ArrayList){
            // ArrayList类型的参数不传递
        }
        return postcard;
    }

    /**
     * The fragment is preferred over the activity, so a fragment's own onActivityResult gets the
     * scan. If neither is present, nothing opens.
     */
    public void openScanCapture(PageControl pageControl){
        if(pageControl.getFragment() != null){
            ScanCaptureActivity.go(pageControl.getFragment());
        }
        else if(pageControl.getActivity() != null){
            ScanCaptureActivity.go(pageControl.getActivity());
        }
    }
}
