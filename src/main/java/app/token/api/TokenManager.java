/*
 * Singleton SSO session manager that hands out and refreshes tokens. requestToken runs on a
 * background scheduler and takes the token from memory, then the session, then config. When that
 * token is expired it calls fetchTokenSync, which blocks up to 20 seconds on refreshToken's
 * callback. refreshToken queues callers in refreshQueue and starts sendRefreshRequest only when
 * the dispatcher built from that queue is not busy. sendRefreshRequest parses the server reply,
 * stores a good token through saveToken and retries transport failures. The fields token, busy,
 * forceRefresh, maxRetries and legacyCallback are shared across these calls, and cancelAll resets
 * the queues and the dispatcher.
 */
package app.token.api;

import android.text.TextUtils;

import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.core.context.AppContext;
import app.core.util.AppSession;
import app.core.util.StringUtils;
import mobile.framework.core.util.device.ScreenUtil;
import app.sso.SsoSessionManager;

import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.sso.bean.TokenBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import shared.framework.web.bridge.params.SessionParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TokenManager extends SsoSessionManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile TokenManager instance4;

    /**
     * Holds the subscription of the latest requestToken. Each call overwrites it, and cancelAll
     * disposes it.
     */
    public Disposable disposable;

    public TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance4 == null) {
            synchronized (TokenManager.class) {
                if (instance4 == null) {
                    instance4 = new TokenManager();
                }
            }
        }
        return instance4;
    }


    /**
     * 请求获取Token(异步)，如果已有Token，则直接返回；否则请求获取后返回
     */
    @Override
    public void requestToken(final ResponseCallback<JsonObject> callback) {
        // The emitted nanoTime value is ignored. It only triggers the map step on scheduler, so
        // the blocking fetch below stays off the main thread.
        disposable = Observable.just(System.nanoTime())
                .map(new Function<Object, JsonObject>() {
                    @Override
                    public JsonObject apply(Object o) throws Exception {
                        // When nobody is logged in, the thrown message reaches the callback as
                        // onFailure(-1, message, null).
                        if (!AppSession.getInstance().isLogin()) {
                            throw new Exception("当前用户身份获取失败");
                        }

                        JsonObject jsobject = null;
                        // When ejs_isByt is "1", the cached token is dropped and the expiry check
                        // receives null.
                        if (TextUtils.equals(ConfigManager.get("ejs_isByt"), "1")) {
                            token = null;
                        } else {
                            // Fallback order: the in-memory token, then the session's user token,
                            // then the key_userToken config entry that saveToken writes.
                            if (token == null) {
                                token = gson.fromJson(AppSession.getInstance().getUserToken().toString(), TokenBean.class);
                            }
                            if (token == null) {
                                token = gson.fromJson(ConfigManager.get("key_userToken"), TokenBean.class);
                            }
                        }
                        // An expired token triggers a blocking refresh on the scheduler thread.
                        // Otherwise the cached bean is serialized back to JSON.
                        if (isTokenExpired(token)) {
                            jsobject = fetchTokenSync();
                        } else {
                            jsobject = gson.toJsonTree(token).getAsJsonObject();
                        }
                        return jsobject;
                    }
                }).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        // The callback may be null, and then the result is dropped.
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (callback != null) {
                            // Every error in this chain is reported with code -1 and the
                            // exception's message.
                            callback.onFailure(-1, throwable.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * 同步方式调用获取最新Token，会一直阻塞并且最多等待20秒
     */
    private JsonObject fetchTokenSync() throws Exception {
        // result and the one-element failed array let the anonymous callback hand data back to the
        // waiting thread. The latch makes that thread wait until one of the two callbacks has run.
        final JsonObject result = new JsonObject();
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] failed = new boolean[1];
        // Always forces the refresh, because this path only runs once the token is known to be
        // expired.
        refreshToken(true, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // Copies each key into result, since the final local cannot be reassigned.
                    for (String key : data.keySet()) {
                        result.add(key, data.get(key));
                    }
                }
                latch.countDown();
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject error) {
                failed[0] = true;
                result.addProperty("code", code);
                result.addProperty("errorText", errorText);
                result.add("data", error);
                latch.countDown();
            }
        });
        // A timeout leads to the "获取数据失败" exception without reading result, and a failed
        // refresh throws its errorText.
        if (!latch.await(20L, TimeUnit.SECONDS)) {
            throw new Exception("获取数据失败");
        }
        if (failed[0]) {
            // addProperty stores JsonNull for a null errorText. For example, a null call reported
            // as onFailure(0, null, null) yields the 获取数据失败 message, while the transport path's ""
            // yields an empty message.
            JsonElement errorText = result.get("errorText");
            throw new Exception(errorText.isJsonNull() ? "获取数据失败" : errorText.getAsString());
        }

        // A success with null or empty data leaves result empty, and that also fails.
        if (result.size() > 0) {
            try {
                // The parse only checks that result maps onto TokenBean. The parsed bean is
                // discarded and result itself is returned.
                gson.fromJson(result, TokenBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                throw new Exception(result.get("errorText").getAsString());
            }
            return result;
        } else {
            throw new Exception("获取数据失败");
        }
    }


    /**
     * 发起刷新token请求
     *
     * @param call         请求
     * @param autoRefresh  是否自动刷新
     * @param callback     响应回调
     */
    public void sendRefreshRequest(Call<ResponseBody> call, final boolean autoRefresh, final ResponseCallback<JsonObject> callback) {
        // A null call is reported at once as onFailure(0, null, null), and busy is left untouched.
        if (call == null) {
            callback.onFailure(0, null, null);
        } else {
            // busy is true only while the request is in flight; both outcomes clear it
            // before anything else.
            busy = true;
            new SimpleRequest(call, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    busy = false;

                    int code = response.code();
                    // Falls back to the error body so that non-2xx replies can still supply text.
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }
                    JsonObject error = null;
                    String str = null;
                    if (body != null) {
                        try {
                            // The body can be read once. An IOException leaves str null, and the
                            // failure path then runs.
                            str = body.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The empty default is what callers receive when the reply has no status text
                    // or is not HTTP 200.
                    String errorText = "";
                    // A successful reply is expected to look like
                    // {"status":{"code":…,"text":…},"custom":{…}}. Any missing or mistyped member
                    // throws, which is caught below and ends in onFailure.
                    if (200 == code && str != null) {
                        try {
                            JsonElement json = new JsonParser().parse(str);
                            error = json.getAsJsonObject();
                            //刷新
                            JsonObject status = error.get("status").getAsJsonObject();
                            int statusCode = status.get("code").getAsInt();
                            if (status.has("text")) {
                                errorText = status.get("text").getAsString();
                            }
                            // Status code 1 or 200 counts as success. For example, HTTP 200 with
                            // status {"code":0,"text":"x"} ends as onFailure(200, "x", whole reply
                            // object).
                            if (statusCode == 1 || statusCode == 200) {
                                JsonObject data = error.get("custom").getAsJsonObject();
                                //保存Token
                                saveToken(data);

                                if (callback != null) {
                                    callback.onResponse(data);
                                }
                                // Returning here keeps a success from also reaching onFailure
                                // below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (401 == code) {
                        //如果强制刷新而遭遇401错误, 则交由handleAuthFailure处理，并停止后续的流程
                        if (forceRefresh) {
                            // A 401 without forceRefresh falls through to onFailure(401, "",
                            // null).
                            handleAuthFailure(response);
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailure(code, errorText, error);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    busy = false;
                    if (autoRefresh) {
                        // Transport failures are retried while maxRetries is at least 1 and a
                        // network is available. Each retry decrements the count, and it is reset
                        // to 3 when the retries are used up or there is no network. From 3, that
                        // gives three retries, four attempts in all.
                        if (maxRetries >= 1
                                && ScreenUtil.getNetworkType(AppContext.appHandle()) != -1) {
                            --maxRetries;
                            //重试
                            refreshToken(forceRefresh, callback);
                            return;
                        } else {
                            maxRetries = 3;
                        }
                    }

                    //最后的失败恢复处理
                    if (callback != null) {
                        // Reached when autoRefresh is false or the retries are spent, with code 0
                        // and empty text.
                        callback.onFailure(0, "", null);
                    }
                }
            }).setAutoRefreshToken(false).call();
        }
    }

    @Override
    public void cancelAll() {
        // Disposing stops a pending requestToken from reporting to its callback.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        refreshQueue.clear();
        loginQueue.clear();

        // Clearing the dispatcher makes the next refreshToken build a fresh one from refreshQueue.
        legacyCallback = null;
    }

    @Override
    public void refreshToken(boolean forceRefresh, ResponseCallback<JsonObject> callback) {
        // The caller is queued before the busy check, so a caller who arrives during an in-flight
        // refresh still lands in refreshQueue.
        if (callback != null) {
            refreshQueue.offer(callback);
        }
        // Double-checked creation makes concurrent callers share one dispatcher built over
        // refreshQueue.
        if (this.legacyCallback == null) {
            synchronized (this) {
                if (this.legacyCallback == null) {
                    this.legacyCallback = createDispatcher(refreshQueue);

                }
            }
        }

        synchronized (this) {
            // A new request starts only when isBusy reports the dispatcher idle. Otherwise this
            // call only adds its callback to the queue.
            if (!isBusy(this.legacyCallback)) {
                tokenCallback = this.legacyCallback;

                // sendRefreshRequest reads this flag later, both for its 401 handling and when it
                // retries.
                this.forceRefresh = forceRefresh;
                //发起刷新
                Call<ResponseBody> call = BztApiCall.refreshToken(ssoConfig, extraHeaders);
                // autoRefresh true enables the transport retries counted by maxRetries.
                sendRefreshRequest(call, true, this.legacyCallback);
            }
        }
    }

    @Override
    public void saveToken(JsonObject data) throws JSONException {
        // Uses the same monitor as refreshToken, so saving and starting a refresh do not
        // interleave.
        synchronized (this) {
            // With ejs_isByt "1", the access token goes to config and session params and the
            // in-memory token is not updated.
            if (TextUtils.equals(ConfigManager.get("ejs_isByt"), "1")) {
                TokenBean bean = gson.fromJson(data, TokenBean.class);
                ConfigManager.put("ejs_subToken", bean.access_token);
                SessionParams.put("subToken", bean.access_token);
                SessionParams.put("access_token", bean.access_token);
                String ejs_subInfo = ConfigManager.get("ejs_subInfo");
                if (!TextUtils.isEmpty(ejs_subInfo)) {
                    JsonObject asJsonObject = new JsonParser().parse(ejs_subInfo).getAsJsonObject();
                    // The refresh token inside ejs_subInfo is replaced only when that key already
                    // exists. A missing key leaves ejs_subInfo unchanged.
                    if (asJsonObject.has("refreshToken")) {
                        asJsonObject.remove("refreshToken");
                        asJsonObject.addProperty("refreshToken", bean.refresh_token);
                        ConfigManager.put("ejs_subInfo", asJsonObject.toString());
                        SessionParams.put("subInfo", asJsonObject.toString());
                        SessionParams.put("refreshToken", bean.refresh_token);
                    }
                }
            } else {
                long currentTime = System.currentTimeMillis();
                token = gson.fromJson(data, TokenBean.class);
                tokenTime = String.valueOf(currentTime);
                // The buffer moves the stored expiry earlier. For example, with a buffer of 180,
                // expires_in 7200 and a save at time t ms, the expiry becomes t + 7,200,000 −
                // 180,000 = t + 7,020,000, three minutes before the real end.
                int expireBuffer = StringUtils.toIntWithDefault(180, 180);
                token.expires_since1970 = currentTime + token.expires_in * 1000L - expireBuffer * 1000;

                // This changes the caller's object, so sendRefreshRequest's callback also receives
                // expires_since1970.
                data.addProperty("expires_since1970", Long.valueOf(token.expires_since1970));
                // Saved in both the session and config, which requestToken reads back as its
                // second and third fallbacks.
                AppSession.getInstance().setUserToken(new JSONObject(data.toString()));
                ConfigManager.put("key_userToken", data.toString());
                ConfigManager.put("key_userGetTokenTime", tokenTime);
            }

        }
    }
}
