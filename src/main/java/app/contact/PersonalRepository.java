/*
 * Backs a tabbed home page with user, session and configuration data, fetched three ways: bridge
 * calls to other modules through BridgeDispatcher, Rx REST calls observed by ResponseObserver, and
 * a Retrofit call wrapped in SimpleRequest. Results go back through ResponseCallback, often as a
 * null payload when only the side effect matters. The instance keeps the saved tabs and index, the
 * login origin from the launch intent, a one-shot first-launch flag and the SSO login type. Some
 * results are persisted to ConfigManager instead: the quick-start list under a per-user key, and
 * the "tabList" entry that getTabsBean reads back.
 */
package app.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.baidumap.R;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.core.context.AppContext;
import app.contract.TabsModel;
import app.core.util.AppSession;
import lib.frame.core.event.EventMessage;
import app.lock.pattern.GestureEncoder;
import app.helper.ImChannel;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import app.task.AsyncTaskRunner;
import okhttp3.ResponseBody;
import navbar.PageControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PersonalRepository implements TabsModel {

    /**
     * Defaults to false and is overwritten in the constructor only when the intent carries
     * "fromlogin".
     */
    public boolean fromLogin = false;
    /**
     * One-shot flag consumed by isFirstLaunch.
     */
    public boolean firstLaunch = true;

    public List<TabsBean> tabs;
    public int currentTabIndex = 0;
    /**
     * Created lazily by loadQuickItems and reused by later calls.
     */
    public AsyncTaskRunner hotStartHelper;
    /**
     * Names the bridge module that refreshToken dispatches to.
     */
    public String loginType;

    public PersonalRepository(PageControl pageControl, Intent intent) {
        new ArrayList<>();
        new ArrayList<>();
        new Gson();

        if (intent != null && intent.hasExtra("fromlogin")) {
            // With the extra present, a value of 1 gives true and any other value, for example 0,
            // gives false.
            fromLogin = (1 == intent.getIntExtra("fromlogin", 1));
        }

        // loginType stays null unless "sso" is enabled, and refreshToken branches on that.
        if (AppSession.getInstance().isFeatureEnabled("sso")) {
            loginType = "sso";
        }
    }

    @Override
    public void loadUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        // When the contact feature is off no request is made and a non-null callback gets a null
        // response at once, so callers must accept null user info.
        if (AppSession.getInstance().isFeatureEnabled("contact")) {
            Map<String, String> jsonObj = new HashMap<>();
            jsonObj.put("method", "getUserInfo");
            // Asks the contact provider module to run its getUserInfo server operation; the reply
            // goes straight to the caller's callback.
            BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", jsonObj, callback);
        } else if (callback != null) {
            callback.onResponse(null);
        }
    }

    @Override
    public int getCurrentTabIndex() {
        // Returns the index stored by saveTabs.
        return currentTabIndex;
    }

    @Override
    public void loadQuickItems(ResponseCallback<JsonObject> callback) {
        // The runner is created on first use, so repeated calls submit tasks to the same
        // AsyncTaskRunner.
        if (hotStartHelper == null) {
            hotStartHelper = new AsyncTaskRunner();
        }
        // The task receives this repository and the caller's callback; this method returns without
        // waiting for it.
        hotStartHelper.execute(new HotStartTask(this, callback), null);
    }

    @Override
    public void checkGesturePasswordEnabled(ResponseCallback<Void> callback) {
        // The business REST URL is copied from configuration into the session before the request
        // is created.
        String restUrl = ConfigManager.getConfigValue("business-rest-url");
        AppSession.getInstance().setRestUrl(restUrl);
        FrameApiCall.checkEnableGesturePassword()
                .compose(RxSchedulers.applySchedulers(false))
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }

                    @Override
                    public void handleSuccess(JsonObject data) {
                        // A null payload is turned into a failure with code -1 and the data-error
                        // string, so success is only reported with data present.
                        if (data == null) {
                            handleFailure(-1, AppContext.getContext().getString(R.string.status_data_error), data);
                            return;
                        }
                        // The server flag is stored as "1" or "0" through GestureEncoder; the
                        // callback gets only a null response, so callers read the state from
                        // there.
                        boolean enablegesturepassword = data.get("enablegesturepassword").getAsBoolean();
                        GestureEncoder.saveGestureState(enablegesturepassword ? "1" : "0");
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    @Override
    public void saveTabs(List<TabsBean> tabs, int index) {
        // Stores the list reference and index as given, with no bounds check on the index.
        this.tabs = tabs;
        this.currentTabIndex = index;
    }

    @Override
    public List<TabsBean> getTabs() {
        return tabs;
    }

    @Override
    public void refreshToken(Context context, ResponseCallback callback) {
        // Without an SSO login type there is nothing to refresh, and a non-null callback is
        // answered with null at once.
        if (TextUtils.isEmpty(loginType)) {
            if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            Map<String, String> jsonObj = new HashMap<>();
            jsonObj.put("method", "refreshToken");
            // Dispatches refreshToken to the module named by loginType, whose provider runs
            // serverOperation; its reply and failures go to the caller's callback.
            BridgeDispatcher.getInstance().invokeAction(context, loginType, "provider", "serverOperation", jsonObj, callback);
        }
    }

    @Override
    public List<TabsBean> getTabsBean() {
        // Reads the tab list JSON that StartConfigRepository.loadRecent saves under "tabList"; an
        // empty or absent value yields null rather than an empty list.
        String tabJson = ConfigManager.getConfigValue("tabList");
        if (TextUtils.isEmpty(tabJson)) {
            return null;
        } else {
            JsonElement je = new JsonParser().parse(tabJson);
            return new Gson().fromJson(je, new TypeToken<List<TabsBean>>() {
            }.getType());
        }
    }

    @Override
    public void loginIm(Context context, Boolean contain, ResponseCallback callback) {
        // The IM module is chosen by ImChannel's detected type; when that type is empty no login
        // is dispatched.
        if (!TextUtils.isEmpty(ImChannel.getInstance().getType())) {
            Map<String, String> jsonObj = new HashMap<>(2);
            jsonObj.put("method", "login");
            // The login id from the session user info is sent only when contain is true.
            if (contain) {
                jsonObj.put("loginid", AppSession.getInstance().getUserInfo().optString("loginid"));
            }
            BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "serverOperation", jsonObj, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                    // On any failure the login is retried once, this time always including
                    // loginid, and the retry's success or failure goes straight to the caller's
                    // callback.
                    Map<String, String> jsonObj = new HashMap<>(2);
                    jsonObj.put("method", "login");
                    jsonObj.put("loginid", AppSession.getInstance().getUserInfo().optString("loginid"));
                    BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "serverOperation", jsonObj, callback);
                }
            });
        }
    }

    @Override
    public void checkUser(Context context, ResponseCallback callback) {
        // The display name from the session user info is the argument of the server-side user
        // check.
        EmpApiCall.checkUser(AppSession.getInstance().getUserInfo().optString("displayname"))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int code, String msg, JsonObject data) {
                        // A transport failure is reported through onResponse with the error
                        // payload, not through onFailure.
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }

                    @Override
                    public void handleSuccess(JsonObject data) {
                        // Version handling sits inside the callback check, so with a null callback
                        // nothing is stored.
                        if (callback != null) {
                            int code = data.get("code").getAsInt();
                            String desc = data.get("desc").getAsString();
                            String version = "0";
                            // The platform version defaults to "0" when the field is missing or is
                            // not a primitive, for example a JSON object or JSON null.
                            if (data.has("version") && data.get("version") instanceof JsonPrimitive) {
                                version = data.get("version").getAsString();
                            }
                            // The version is kept both in the session and in configuration under
                            // "key_PlatformVersion".
                            AppSession.getInstance().setPlatformVersion(version);
                            ConfigManager.setConfigValue("key_PlatformVersion", version);
                            // Codes 1001, 1002 and 1003 in an otherwise successful reply are
                            // routed to onFailure with the server's desc text; every other code
                            // counts as success.
                            if (code == 1001 || code == 1002 || code == 1003) {
                                callback.onFailure(code, desc, data);
                            } else {
                                callback.onResponse(data);
                            }
                        }
                    }
                });
    }

    @Override
    public void checkLoginId(ResponseCallback<JsonObject> callback) {
        // Checks the session user's login id on the server; a null success payload becomes a
        // failure with code -1 and the data-error string.
        SystemApiCall.checkLoginId(AppSession.getInstance().getUserInfo().optString("loginid"))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }

                    @Override
                    public void handleSuccess(JsonObject data) {
                        if (data == null) {
                            handleFailure(-1, AppContext.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.data_error), data);
                            return;
                        }
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }
                });
    }

    @Override
    public boolean isFirstLaunch() {
        // Returns true on the first call on this instance and false on every later call.
        if (firstLaunch) {
            firstLaunch = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isFromLogin() {
        return fromLogin;
    }

    @Override
    public void loadQuickList(ResponseCallback<List<QuickBean>> callback) {
        // Success does not call the callback; only failures reach it, and a changed list reaches
        // consumers through configuration and the posted event.
        SystemApiCall.getAppQuickStart()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }

                    @Override
                    public void handleSuccess(JsonObject data) {

                        if (data == null) {
                            handleFailure(-1, AppContext.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.data_error), data);
                            return;
                        }
                        if (data.has("quicklist")) {
                            JsonElement quickList = data.get("quicklist").getAsJsonArray();
                            // The cache key is the user's "loginid_" value followed by
                            // "AppQuickStart", the same key PortalRepository.getAppQuickStart
                            // reads.
                            String old = ConfigManager.getConfigValue(AppSession.getInstance().getUserInfo().optString("loginid_") + "AppQuickStart");
                            String newS = quickList.toString();
                            // The list is written and the EventMessage posted only when the
                            // serialized array differs from the stored one, so an unchanged list
                            // triggers no event.
                            if (!TextUtils.equals(old, newS)) {
                                ConfigManager.setConfigValue(AppSession.getInstance().getUserInfo().optString("loginid_") + "AppQuickStart", quickList.toString());
                                EventBus.getDefault().post(new EventMessage(16642));
                            }
                        }
                    }
                });

    }


    @Override
    public void logoutIm(Context context) {
        // Logout passes a null callback, so no result or failure comes back to the caller.
        if (ImChannel.getInstance().getType() != null) {
            Map<String, String> jsonObj = new HashMap<>();
            jsonObj.put("method", "logout");
            BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "serverOperation", jsonObj, null);
        }
    }

    @Override
    public void loadUndealMessageNum(ResponseCallback<JsonObject> callback) {
        // BztApiCall supplies a Retrofit call that SimpleRequest executes with the adapter below.
        retrofit2.Call<ResponseBody> call = BztApiCall.getUndealMessageNum();
        new SimpleRequest(call, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                if (callback != null) {
                    // Failures keep the message and payload, but their error code is replaced by
                    // -1.
                    callback.onFailure(-1, errorMsg, error);
                }
            }
        }).call();
    }
}
