/*
 * Fetches, stores and reads back launch-screen settings and start parameters, mostly through
 * ConfigManager. loadDefaultLaunch does most of the work: it requests the start parameters and
 * lets resetOnServerChange log the user out if the platform URL or app key differs from the
 * snapshot. It then saves launch-image metadata, parameters and flags, calls
 * AppSession.initRestConfig and persists the resulting key and URL. saveLaunchConfig downloads
 * images only when the stored JSON changed, and getDefaultLaunch and getFestivals parse that
 * stored JSON later. The platformUrl and appRootUrl fields are the snapshot written by
 * initConfigFields and read by resetOnServerChange.
 */
package app.contact;

import android.text.TextUtils;

import app.contract.LaunchModel;
import app.helper.DownloadManager;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.util.reflect.ResManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.net.observer.BaseObserver;
import app.net.observer.ResponseObserver;
import app.net.observer.ResponseTransformer;
import app.net.rx.RxSchedulers;
import app.core.util.AppSession;
import app.core.util.CachePaths;
import app.task.AsyncTaskRunner;
import module.common.params.ParamsListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LaunchService implements LaunchModel
{
    /**
     * One Gson instance is reused for every parse of cached and received launch JSON.
     */
    public final Gson                    gson             = new Gson();
    
    /**
     * Null until the first loadLaunchConfig call creates it; later calls reuse the same runner.
     */
    public AsyncTaskRunner               startLoader;
    
    /**
     * Platform URL of the session, captured at construction and after each reset. resetOnServerChange compares the
     * current value against it.
     */
    public String                        platformUrl;
    
    /**
     * Holds the session app key as it was at construction or the last reset. resetOnServerChange compares the
     * current app key against it.
     */
    public String                        appRootUrl;
    
    /**
     * Set from AppSession after each successful start-parameter conversion; unlike appRootUrl it
     * is not the snapshot that resetOnServerChange compares against.
     */
    public String                        appKey;
    
    public LaunchService()
    {
        // The snapshot is taken here, before any request, so the first resetOnServerChange
        // compares AppSession's current values with those present when this service was built.
        initConfigFields();
        readInitState();
    }
    
    @Override
    public void clearLaunch(ResponseCallback<Void> callback)
    {
        // Refreshes the cached tab list; the callback learns only whether the request failed, not
        // what was stored.
        SystemApiCall.getTabList().compose(RxSchedulers.io()).subscribe(new ResponseObserver<JsonObject>()
        {
            @Override
            public void handleFailure(int code, String message, JsonObject error)
            {
                if (callback != null)
                {
                    // Only the code is passed on; the message and error body are replaced by null.
                    callback.onFailure(code, null, null);
                }
            }
            
            @Override
            public void handleSuccess(JsonObject data)
            {
                if (data != null)
                {
                    // A reply without tablist leaves the cached list untouched.
                    if (data.has("tablist"))
                    {
                        JsonElement tabListRaw = data.get("tablist");
                        // Gson's getAsJsonArray throws if tablist is not a JSON array, so on this
                        // path a non-array value is not stored.
                        String tabList = tabListRaw.getAsJsonArray().toString();
                        String localTabList = ConfigManager.getString("tabList");
                        // Lists are compared as serialized text, so the same items in a different
                        // order count as a change and are rewritten.
                        if (!TextUtils.equals(tabList, localTabList))
                        {
                            ConfigManager.putString("tabList", tabList);
                        }
                    }
                }
                
                // Success is reported even when data is null or lacks tablist.
                if (callback != null)
                {
                    callback.onResponse(null);
                }
            }
        });
    }
    
    @Override
    public void loadLaunchConfig(ResponseCallback<JsonObject> callback)
    {
        if (startLoader == null)
        {
            startLoader = new AsyncTaskRunner();
        }
        // HotStartTask only starts the request; the reply goes straight to callback through
        // HotStartCallback, not back through this service.
        startLoader.execute(new HotStartTask(this, callback), null);
    }
    
    @Override
    public void loadFestival(ResponseCallback<Void> callback)
    {
        // When logged in the callback is not called here; when logged out it gets success with
        // null.
        boolean loggedIn = isLaunchEnabled();
        if (!loggedIn && callback != null)
        {
            callback.onResponse(null);
        }
    }
    
    @Override
    public String getInitialAppKey()
    {
        // Returns the app-key snapshot in appRootUrl, not the appKey field that loadDefaultLaunch
        // updates.
        return appRootUrl;
    }
    
    @Override
    public String getInitialPlatformUrl()
    {
        // Returns the snapshot, which changes only when initConfigFields runs.
        return platformUrl;
    }
    
    @Override
    public String getFestivalUrl()
    {
        // Festival images are downloaded into this directory; downloadImage picks it when
        // isDefaultImage is false.
        return CachePaths.getCacheDir2() + File.separator + "fesLanuch";
    }
    
    @Override
    public void loadDefaultLaunch(ResponseCallback callback)
    {
        Observable observable = SystemApiCall.getAppStartParams();
        // With no observable, no request is made and the caller gets code -1 with no message.
        if (observable == null)
        {
            if (callback != null)
            {
                callback.onFailure(-1, null, null);
            }
            return;
        }
        
        // The observeOn before the transformer makes convert run on a Schedulers.io thread, and
        // the later observeOn moves callback delivery to the Android main thread.
        observable.compose(RxSchedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(new ResponseTransformer<JsonObject, Boolean>()
                {
                    
                    @Override
                    public Boolean convert(JsonObject data)
                            throws Exception
                    {
                        // This must run before any new values are saved and before initRestConfig.
                        // It compares against the latest snapshot and clears the login
                        // when either value changed.
                        resetOnServerChange();
                        
                        // launchpic, params, hasface and hassms are each optional; an absent key
                        // leaves its stored value as it was.
                        if (data.has("launchpic"))
                        {
                            JsonElement launchPic = data.get("launchpic");
                            saveLaunchConfig(launchPic.getAsJsonObject());
                        }
                        
                        if (data.has("params"))
                        {
                            JsonElement paramsRaw = data.get("params");
                            JsonObject startParams = paramsRaw.getAsJsonObject();
                            // The raw params text is stored under bztParams on every reply, while
                            // saveStartParams below returns early when nothing changed.
                            ConfigManager.put("bztParams", startParams.toString());
                            saveStartParams(startParams);
                        }
                        
                        if (data.has("hasface"))
                        {
                            // getAsString also accepts numbers and booleans, so a value of true is
                            // stored as the text true.
                            String hasface = data.get("hasface").getAsString();
                            ConfigManager.putString("hasface", hasface);
                        }
                        if (data.has("hassms"))
                        {
                            String hassms = data.get("hassms").getAsString();
                            ConfigManager.putString("hassms", hassms);
                        }
                        // Runs after every value above is saved; the app key and platform URL read
                        // from AppSession afterwards are what get persisted.
                        AppSession.getInstance().initRestConfig();
                        // Only appKey is updated here; appRootUrl keeps its snapshot, so the next
                        // resetOnServerChange still compares against the construction-time or
                        // last-reset values.
                        appKey = AppSession.getInstance().getAppKey();
                        ConfigManager.putString("key_PlatformURL", AppSession.getInstance().getPlatformUrl());
                        ConfigManager.putString("key_AppKey", appKey);
                        // The same key is written under key_AppKey and oauth-client-id, so both
                        // hold the same value after each successful load.
                        ConfigManager.putString("oauth-client-id", appKey);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                    }
                    
                    @Override
                    public void handleData(Boolean data)
                    {
                        if (callback != null)
                        {
                            // The Boolean from convert is not used; the caller only receives
                            // success with null.
                            callback.onResponse(null);
                        }
                    }
                });
    }
    
    @Override
    public DefaultLanuchBean getDefaultLaunch()
    {
        DefaultLanuchBean defaultLanuch;
        String defaultJson = ConfigManager.getString("defaultLanuch");
        try
        {
            // Gson returns null rather than throwing for null or empty input, so callers can get
            // null when nothing is cached, and an empty bean only when stored text fails to parse.
            defaultLanuch = gson.fromJson(defaultJson, new TypeToken<DefaultLanuchBean>()
            {
            }.getType());
        }
        catch (Exception e)
        {
            defaultLanuch = new DefaultLanuchBean();
        }
        return defaultLanuch;
    }
    
    @Override
    public String getLaunchVersion()
    {
        // Returns the directory that default launch images are downloaded into, as used by
        // downloadImage when isDefaultImage is true.
        return CachePaths.getCacheDir2() + File.separator + "defaultLanuch";
    }
    
    // 版本支持检测
    @Override
    public void loadLaunch(final ResponseCallback callback)
    {
        String version = null;
        int id = ResManager.getStringInt("mobile_version_support");
        // An id of 0 is treated as no resource; an empty version then skips the server check and
        // reports success at once.
        if (id == 0)
        {
            version = "";
        }
        else
        {
            version = AppContext.getContext().getString(id);
        }
        
        if (TextUtils.isEmpty(version))
        {
            
            if (callback != null)
            {
                callback.onResponse(null);
            }
        }
        else
        {
            // The version string is sent to the server; a failure passes on code and message but
            // drops the error body, and a success reports null whatever data came back.
            EmpApiCall.checkMobileVersion(version).compose(RxSchedulers.io()).subscribe(
                    new ResponseObserver<JsonObject>()
                    {
                        @Override
                        public void handleFailure(int code, String message, JsonObject error)
                        {
                            if (callback != null)
                            {
                                callback.onFailure(code, message, null);
                            }
                        }
                        
                        @Override
                        public void handleSuccess(JsonObject data)
                        {
                            if (callback != null)
                            {
                                callback.onResponse(null);
                            }
                        }
                    });
        }
        
    }
    
    @Override
    public List<FestivalLanuchBean> getFestivals()
    {
        List<FestivalLanuchBean> lanuchList;
        
        String festivalJson = ConfigManager.getString("festivalLanuch");
        try
        {
            // Same fallback as getDefaultLaunch: unparsable text gives an empty list, and missing
            // text can give null.
            lanuchList = gson.fromJson(festivalJson, new TypeToken<List<FestivalLanuchBean>>()
            {
            }.getType());
            
        }
        catch (Exception e)
        {
            lanuchList = new ArrayList<>();
        }
        return lanuchList;
    }
    
    @Override
    public boolean isLaunchEnabled()
    {
        // Launch counts as enabled exactly when AppSession reports a logged-in user.
        return AppSession.getInstance().isLogin();
    }
    
    public void resetOnServerChange()
    {
        // && binds tighter than ||, so a reset happens when a non-empty platformUrl snapshot
        // differs from AppSession's current URL, or a non-empty key snapshot differs from the
        // current key. Example: snapshot URL a and current URL b give a reset, while an empty
        // snapshot never causes one, whatever the current value.
        if (!TextUtils.isEmpty(platformUrl)
                && !platformUrl.equals(AppSession.getInstance().getPlatformUrl())
                || !TextUtils.isEmpty(appRootUrl)
                        && !appRootUrl.equals(AppSession.getInstance().getAppKey()))
        {
            // Clears privacy state, session, user info, password and the login flag before the new
            // snapshot is taken.
            AppSession.getInstance().resetPrivacy();
            AppSession.getInstance().logout();
            AppSession.getInstance().setUserInfo(null);
            AppSession.getInstance().setUserPwd("");
            AppSession.getInstance().setLogin(false);
            // Re-snapshotting makes the new server values the reference, so a later call with the
            // same values does not reset again.
            initConfigFields();
            readInitState();
        }
    }
    
    public void downloadDefaultImages(DefaultLanuchBean defaultLanuch)
    {
        // Each of the three image variants is attempted; downloadImage skips empty URLs.
        downloadImage(defaultLanuch.phone, true);
        downloadImage(defaultLanuch.pad_horizontal, true);
        downloadImage(defaultLanuch.pad_vertical, true);
    }
    
    public void downloadFestivalImages(List<FestivalLanuchBean> fesList)
    {
        // Each festival entry contributes three variants, all written to getFestivalUrl.
        for (FestivalLanuchBean festivalLanuchBean : fesList)
        {
            downloadImage(festivalLanuchBean.phone, false);
            downloadImage(festivalLanuchBean.pad_horizontal, false);
            downloadImage(festivalLanuchBean.pad_vertical, false);
        }
    }
    
    public void downloadImage(String imageURL, boolean isDefaultImage)
    {
        if (!TextUtils.isEmpty(imageURL))
        {
            // Only URLs carrying filename= are downloaded, and the name is everything after its
            // first occurrence. Example: a URL ending in ?filename=a.png gives a.png, while
            // ?filename=a.png&x=1 gives a.png&x=1.
            if (imageURL.contains("filename="))
            {
                int position = imageURL.indexOf("filename=");
                String filename = imageURL.substring(position + "filename=".length());
                // A name with a directory part, or a single or double dot, stops the download,
                // keeping the file directly in the chosen cache directory. Example: ../x.png is
                // rejected.
                if (!isPlainFileName(filename))
                {
                    return;
                }
                DownloadManager.startDownload(imageURL,
                        filename,
                        isDefaultImage ? getLaunchVersion() : getFestivalUrl(),
                        false,
                        null,
                        null);
            }
        }
    }
    
    private static boolean isPlainFileName(String filename)
    {
        // True only for a non-empty name that File.getName leaves unchanged and that is not a
        // single or double dot. Example: img/a.png has getName a.png, so the result is false.
        return !TextUtils.isEmpty(filename)
                && filename.equals(new File(filename).getName())
                && !".".equals(filename)
                && !"..".equals(filename);
    }
    
    public final void saveLaunchConfig(JsonObject launchPic)
    {
        // 只有服务器返回了启动页信息，才进行本地替换存储
        if (launchPic.has("default"))
        {
            JsonElement defaultLanuch = launchPic.get("default");
            JsonObject defaultObj = defaultLanuch.getAsJsonObject();
            String defaultLanuchStr = defaultObj.toString();
            // same is computed before the overwrite below, so it reflects the previously stored
            // text.
            boolean same = TextUtils.equals(defaultLanuchStr, ConfigManager.getString("defaultLanuch"));
            // Stored even when unchanged and before parsing, so text that later fails to parse is
            // still kept.
            ConfigManager.putString("defaultLanuch", defaultLanuchStr);
            
            DefaultLanuchBean defaultLanuchBean = null;
            try
            {
                defaultLanuchBean = gson.fromJson(defaultLanuch, new TypeToken<DefaultLanuchBean>()
                {
                }.getType());
            }
            catch (Exception e)
            {
                // A parse failure gives an empty bean, and if the text changed, downloads are
                // attempted with its fields.
                defaultLanuchBean = new DefaultLanuchBean();
            }
            
            if (!same)
            {
                // Images are fetched again only when the stored default text actually changed.
                downloadDefaultImages(defaultLanuchBean);
            }
        }
        if (launchPic.has("fes"))
        {
            JsonElement festivalLanuch = launchPic.get("fes");
            // getAsJsonArray throws if fes is not an array, before anything for fes is stored.
            JsonArray jsonArray = festivalLanuch.getAsJsonArray();
            String festivalLanuchStr = jsonArray.toString();
            boolean same = TextUtils.equals(festivalLanuchStr, ConfigManager.getString("festivalLanuch"));
            ConfigManager.putString("festivalLanuch", festivalLanuchStr);
            
            List<FestivalLanuchBean> fesLanuchList = null;
            try
            {
                fesLanuchList = gson.fromJson(festivalLanuch, new TypeToken<List<FestivalLanuchBean>>()
                {
                }.getType());
                
            }
            catch (Exception e)
            {
                fesLanuchList = new ArrayList<>();
            }
            if (!same)
            {
                // As with the default images, an unchanged fes list triggers no downloads.
                downloadFestivalImages(fesLanuchList);
            }
            
        }
    }
    
    /**
     * Called from the constructor and after a reset. The fields it sets become the reference values for
     * resetOnServerChange.
     */
    public final void initConfigFields()
    {
        // These values are also what getInitialPlatformUrl and getInitialAppKey return.
        platformUrl = AppSession.getInstance().getPlatformUrl();
        appRootUrl = AppSession.getInstance().getAppKey();
        AppSession.getInstance().getPlatformType();
        AppSession.getInstance().getSecurityType();
    }
    
    public void saveStartParams(JsonObject params)
    {
        String saveparam = ConfigManager.getString("params_startappparams");
        
        // Params that match the last saved ones as serialized text skip the per-key writes and the
        // dispatch.
        if (TextUtils.equals(saveparam, params.toString()))
        {
            return;
        }
        
        for (Map.Entry<String, JsonElement> entry : params.entrySet())
        {
            String key = entry.getKey();
            // getAsString throws for an object or a multi-element array value, leaving earlier
            // keys saved but params_startappparams unchanged, so the next call with the same
            // params runs the loop again.
            String value = entry.getValue().getAsString();
            ConfigManager.putString(key, value);
            TextUtils.equals("message-channel-id", key);
            TextUtils.equals("message-rest-url", key);
            TextUtils.equals("message-mqtt-uri", key);
        }
        
        // The snapshot is written only after every key succeeded, so a partial write is not
        // recorded as complete.
        ConfigManager.putString("params_startappparams", params.toString());
        // Listeners are notified only when the params differ from the last saved ones.
        ParamsListener.dispatchParams(params);
    }
    
    public void readInitState()
    {
        ConfigManager.getString("app-init-jump-url");
        TextUtils.isEmpty(ConfigManager.getString("key_isFirst"));
    }
    
}
