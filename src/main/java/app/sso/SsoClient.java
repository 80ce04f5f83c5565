/*
 * Base class for a single-sign-on token client. The constructor reads OAuth client settings from
 * ConfigManager and restores a saved token. requestToken finds a usable token on a dedicated
 * single-thread scheduler and delivers it on the Android main thread. saveToken stores a new token
 * with a computed absolute expiry. Subclasses supply getToken, getTokenForced, refreshToken and
 * login, and requestToken falls back to refreshToken(true, …) when the token is missing or
 * expired. Waiting callbacks can be collected in refreshQueue and loginQueue and answered
 * together. Token state is shared across threads through the token field, AppSession and the
 * stored key_userToken entry.
 */
package app.sso;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.sso.R;
import com.quaralia.sso.bean.SsoConfigBean;
import com.quaralia.sso.bean.TokenBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import app.frame.core.net.ApiClient;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.core.context.AppContext;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import app.core.util.StringUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SsoClient {
    private static SsoClient instance;
    protected Gson gson = new Gson();
    public TokenBean token;
    public SsoConfigBean ssoConfig;
    /**
     * Returned unchanged by isBusy.
     */
    protected volatile boolean busy = false;
    @Deprecated
    protected volatile ResponseCallback<JsonObject> legacyCallback;
    @Deprecated
    protected volatile int maxRetries = 3;
    /**
     * Set by a subclass refresh path and read later from network callbacks on other threads, hence
     * volatile.
     */
    protected volatile boolean forceRefresh = false;
    /**
     * Callbacks waiting for one in-flight refresh; a LinkedBlockingQueue lets offer and poll run
     * from different threads without extra locking.
     */
    protected LinkedBlockingQueue<ResponseCallback<JsonObject>> refreshQueue = new LinkedBlockingQueue<>();
    /**
     * Callbacks waiting for one in-flight login, with the same threading reasoning as
     * refreshQueue.
     */
    protected LinkedBlockingQueue<ResponseCallback<JsonObject>> loginQueue = new LinkedBlockingQueue<>();
    protected ResponseCallback<JsonObject> tokenCallback;
    /**
     * Headers that subclasses pass along with login and refresh requests; stored by reference and
     * null until setExtraHeaders is called.
     */
    protected Map<String, String> extraHeaders;

    private io.reactivex.disposables.Disposable subscription;
    /**
     * A single dedicated thread at maximum priority runs requestToken's mapping step. Concurrent
     * requestToken calls are therefore serialized, and the latch wait in fetchTokenBlocking never
     * blocks the main thread.
     */
    protected Scheduler scheduler = io.reactivex.plugins.RxJavaPlugins.createSingleScheduler(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("App-Thread-sso-getLatestToken");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });
    /**
     * Time when the current token was saved, as a millisecond count in string form; loaded at
     * construction and rewritten by saveToken.
     */
    protected String tokenTime = ConfigManager.getString("key_userGetTokenTime");

    /**
     * Builds the OAuth client config first, then loads the saved token JSON into both AppSession
     * and the token field. If the stored text is not valid JSON, the JSONException is logged and
     * token keeps its previous value, so requestToken will look it up again later.
     */
    public SsoClient() {
        SsoConfigBean config = new SsoConfigBean();
        config.oauthclientid = ConfigManager.getString("oauth-client-id");
        config.oauthscope = ConfigManager.getString("oauth-client-scope");
        config.oauthclientsecret = ConfigManager.getString("oauth-client-secret");

        setConfig(config);

        String jsonString = ConfigManager.getString("key_userToken");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                AppSession.getInstance().setUserToken(new JSONObject(jsonString));
                token = gson.fromJson(jsonString, TokenBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the held client's pending work before dropping the reference, so queued callbacks
     * are discarded rather than answered later.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.cancelAll();
            instance = null;
        }
    }

    /**
     * Same effect as destroyInstance.
     */
    public static void destroy() {
        destroyInstance();
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    /**
     * The answer depends only on the busy flag; the callback argument is not consulted.
     */
    public boolean isBusy(ResponseCallback callback) {
        if (busy) {
            return true;
        }
        return false;
    }

    /**
     * Compares the Authorization header that was sent with the failed request against ApiClient's
     * current value. A request sent without that header counts as matching. A mismatch means the
     * token was replaced after the request went out.
     */
    private boolean isSameAuthHeader(Response<ResponseBody> response) {
        String authorization = response.raw().request().header("Authorization");
        if (TextUtils.isEmpty(authorization)) {
            return true;
        }
        return TextUtils.equals(ApiClient.getAuthorization(), authorization);
    }

    /**
     * When the header is stale, tokenCallback (if set) fails with code 1001. When the current
     * header itself was rejected, the token-changed event is posted instead. Synchronized so that
     * concurrent failures are handled one at a time.
     */
    public synchronized void handleAuthFailure(Response<ResponseBody> response) {
        if (!isSameAuthHeader(response)) {
            if (tokenCallback != null) {
                tokenCallback.onFailure(1001, null, null);
            }
        } else {
            notifyTokenChanged();
        }
    }

    /**
     * Disposes the latest requestToken subscription if it is still live, and empties both waiting
     * queues without invoking the callbacks they held.
     */
    public void cancelAll() {
        if (null != subscription && !subscription.isDisposed()) {
            subscription.dispose();
        }
        refreshQueue.clear();
        loginQueue.clear();
        legacyCallback = null;
    }

    /**
     * The Single starts from a throwaway timestamp so that map runs lazily on the scheduler
     * thread. Token lookup order is the cached field, then AppSession's user token, then the
     * stored key_userToken. A missing or expired token triggers a blocking refresh; otherwise the
     * cached token is returned as a JSON tree.
     */
    public void requestToken(final ResponseCallback<JsonObject> callback) {
        Single<JsonObject> rxJava = Single.just(System.nanoTime()).map(new io.reactivex.functions.Function<Object, JsonObject>() {
            @Override
            public JsonObject apply(Object value) throws Exception {
                // Throwing here skips the lookup entirely, and the error consumer below reports
                // code -1 with this message.
                if (!AppSession.getInstance().isLogin()) {
                    throw new Exception("当前用户身份获取失败");
                }

                if (token == null) {
                    token = gson.fromJson(AppSession.getInstance().getUserToken().toString(), TokenBean.class);
                }
                if (token == null) {
                    token = gson.fromJson(ConfigManager.getString("key_userToken"), TokenBean.class);
                }
                if (isTokenExpired(token)) {
                    return fetchTokenBlocking();
                } else {
                    return gson.toJsonTree(token).getAsJsonObject();
                }
            }
        });

        // Only the most recent subscription is kept, so cancelAll can dispose just the latest
        // call.
        subscription = rxJava.subscribeOn(scheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {

                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (callback != null) {
                    callback.onFailure(-1, throwable.getMessage(), null);
                }
            }
        });
    }

    /**
     * Turns the callback-based refreshToken into a blocking call. The callbacks copy the response
     * or the error fields into result and count the latch down, while this thread waits up to 20
     * seconds. Because it blocks, it must run off the main thread; requestToken ensures this
     * through scheduler.
     */
    private JsonObject fetchTokenBlocking() throws Exception {
        final JsonObject result = new JsonObject();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback record failure, since an array element
        // can be assigned from inside the inner class and a local variable cannot.
        final boolean[] failed = new boolean[1];

        refreshToken(true, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    for (String key : jsonObject.keySet()) {
                        result.add(key, jsonObject.get(key));
                    }
                }
                countDownLatch.countDown();

            }

            @Override
            public void onFailure(int code, String desc, JsonObject jsonObject) {
                // The failure is stored under code, errorText and data so that the exception
                // message below can be built from errorText.
                result.addProperty("code",code);
                result.addProperty("errorText",desc);
                result.add("data",jsonObject);
                failed[0] = true;

                countDownLatch.countDown();
            }
        });

        // If no callback arrives within 20 seconds, the wait ends with result still empty, which
        // leads to the generic failure branch.
        countDownLatch.await(20, TimeUnit.SECONDS);

        // A non-empty result is first test-parsed as a TokenBean. A parse error, or a set failed
        // flag, becomes an exception carrying errorText, falling back to the generic message when
        // errorText is JSON null, and requestToken's error consumer receives it.
        if (result.size() > 0) {
            try {
                gson.fromJson(result, TokenBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                throw new Exception(result.get("errorText").getAsString());
            }
            if (failed[0]) {
                throw new Exception(result.get("errorText").isJsonNull() ? "获取数据失败" : result.get("errorText").getAsString());
            }
        } else {
            throw new Exception("获取数据失败");
        }
        return result;
    }

    /**
     * Builds a single callback that passes one outcome to every callback waiting in queue. Each
     * waiter is polled out, so it is answered once and removed. Callbacks added while the drain
     * runs are answered with the same outcome.
     */
    protected ResponseCallback<JsonObject> createDispatcher(final LinkedBlockingQueue<ResponseCallback<JsonObject>> queue) {
        return new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject jsonObject) {
                while (!queue.isEmpty()) {
                    ResponseCallback<JsonObject> callback = queue.poll();
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }
            }

            @Override
            public void onFailure(int code, String desc, JsonObject jsonObject) {
                while (!queue.isEmpty()) {
                    ResponseCallback<JsonObject> callback = queue.poll();
                    if (callback != null) {
                        callback.onFailure(code, desc, jsonObject);
                    }
                }
            }
        };
    }

    public void setConfig(SsoConfigBean ssoConfig) {
        this.ssoConfig = ssoConfig;
    }

    /**
     * expires_since1970 is the absolute millisecond deadline written by saveToken. Zero, negative
     * and past values all count as expired, as does a null bean. Example: a deadline of 1,000 with
     * the current time at 2,000 means expired.
     */
    public boolean isTokenExpired(TokenBean tokenBean) {
        if (tokenBean == null) {
            return true;
        }
        long exp = tokenBean.expires_since1970;
        return !(exp > 0 && exp > System.currentTimeMillis());
    }

    /**
     * Posts an EventMessage with code 257 on the default EventBus so that subscribers can react to
     * a token change.
     */
    public void notifyTokenChanged() {
        EventBus.getDefault().post(new EventMessage(257));
    }

    /**
     * Refreshes only when the cached token is expired. A still-valid token is answered with
     * onResponse(null) rather than the token itself, so callers cannot read token data from this
     * path.
     */
    public void refreshIfNeeded(boolean startLogin, ResponseCallback<JsonObject> callback) {
        if (isTokenExpired(this.token)) {
            refreshToken(startLogin, callback);
        } else {
            if (null != callback) {
                callback.onResponse(null);
            }
        }
    }

    public abstract void getToken(ResponseCallback<JsonObject> callback);

    public abstract void getTokenForced(ResponseCallback<JsonObject> callback);

    /**
     * fetchTokenBlocking always passes true for startLogin; the callback may be null.
     */
    public abstract void refreshToken(boolean startLogin, ResponseCallback<JsonObject> callback);

    public abstract void login(Context context, String loginid, String password, String isJMAM, ResponseCallback<JsonObject> callback);

    /**
     * Parses the response into token and computes an absolute expiry in milliseconds: now +
     * expires_in × 1000 − margin × 1000. The margin comes from the sso_expires_margin resource, or
     * 180 when that is not a number. Example: now 1,000,000, expires_in 3,600 and margin 180 give
     * 1,000,000 + 3,600,000 − 180,000 = 4,420,000. The stamp is added to the JSON before it
     * reaches AppSession and config, so a restored token keeps its deadline.
     */
    public synchronized void saveToken(JsonObject jsonObject) throws JSONException {
        long currentTime = System.currentTimeMillis();
        token = gson.fromJson(jsonObject, TokenBean.class);
        tokenTime = String.valueOf(currentTime);
        int minute = StringUtils.toIntWithDefault(AppContext.getContext().getString(R.string.sso_expires_margin), 180);
        long stamp = token.expires_since1970 = currentTime + token.expires_in * 1000L - minute * 1000;
        jsonObject.addProperty("expires_since1970", stamp);
        AppSession.getInstance().setUserToken(new JSONObject(jsonObject.toString()));
        ConfigManager.putString("key_userToken", jsonObject.toString());
        ConfigManager.putString("key_userGetTokenTime", tokenTime);
    }
}
