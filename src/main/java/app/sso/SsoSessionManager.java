/*
 * Concrete SSO client, used as a lazily created singleton. The constructor registers the OAuth
 * REST base URL, given a trailing slash, in RequestParams, and login and refreshToken send their
 * requests through LoginApiClient. Both entry points combine concurrent callers: each callback is
 * queued first, only the caller that finds its queue at size one sends a request, and
 * dispatchLoginResult or dispatchRefreshResult later drains the whole queue with one shared
 * outcome. Failed refreshes are retried, and a 401 while forceRefresh is set posts the
 * token-changed event. Successful responses pass through saveToken before the callbacks run.
 */
package app.sso;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.net.observer.CallbackObserver;
import app.net.observer.ResponseObserver;
import app.net.manager.RequestParams;
import app.net.rx.RxSchedulers;
import app.core.util.AppSession;
import app.core.crypto.CryptoUtils;
import app.login.api.LoginApiClient;

import java.util.HashMap;
import java.util.Map;

public class SsoSessionManager extends SsoClient {
    private static SsoSessionManager instance;

    /**
     * Hides the base-class method of the same name and acts on this class's own singleton field.
     */
    public synchronized static void destroyInstance() {
        if (instance != null) {
            instance.cancelAll();
            instance = null;
        }
    }

    /**
     * Creates the client on first use; the synchronized block re-checks the field so that two
     * racing first calls build only one instance.
     */
    public static SsoSessionManager getInstance() {
        if (instance == null) {
            synchronized (SsoSessionManager.class) {
                if (instance == null) {
                    instance = new SsoSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * SsoClient's constructor runs first, so the config and saved token are loaded before the URL
     * is registered. A null URL is registered as null.
     */
    public SsoSessionManager() {
        String ssoRestUrl = ConfigManager.getString("oauth-rest-url");
        if (ssoRestUrl != null && !ssoRestUrl.endsWith("/")) {
            ssoRestUrl = ssoRestUrl + "/";
        }
        RequestParams.getInstance().addParam("oauth-rest-url", ssoRestUrl);
    }


    @Override
    public void getToken(ResponseCallback<JsonObject> callback) {
        LoginApiClient.logout().compose(RxSchedulers.applySchedulers(false)).subscribe(new CallbackObserver<JsonObject>(callback));
    }

    @Override
    public void getTokenForced(ResponseCallback<JsonObject> callback) {
        LoginApiClient.getOneTimePassword().compose(RxSchedulers.applySchedulers()).subscribe(new CallbackObserver<JsonObject>(callback));
    }

    /**
     * isJMAM picks how the password is sent: "0" sends it as given, "1" encrypts it with
     * CryptoUtils, and any other value encrypts it through the sm.provider.operation bridge call
     * using SM2 parameters.
     */
    @Override
    public void login(Context context, String loginid, String password, String isJMAM, ResponseCallback<JsonObject> callback) {
        if (null != callback) {
            loginQueue.offer(callback);
        }
        synchronized (this) {
            // Only the caller that finds itself alone in the queue sends a request; later callers
            // just wait for the shared result. With a null callback and an empty queue the size is
            // 0, so nothing is sent.
            if (loginQueue.size() != 1) {
                return;
            }
            String newLoginid=loginid;
            // An empty loginid falls back to the logged-in user's loginid from AppSession.
            if (TextUtils.isEmpty(newLoginid)) {
                newLoginid = AppSession.getInstance().getUserInfo().optString("loginid");
            }
            if (TextUtils.equals("0", isJMAM)) {
                loginWithPassword(newLoginid, password);
            } else if (TextUtils.equals("1", isJMAM)) {
                loginWithPassword(newLoginid, CryptoUtils.encrypt(password));
            } else {
                //SM
                final Map<String, String> params = new HashMap<String, String>();
                params.put("method", "encryptSM2");
                params.put("plaintext", password);
                // pubk is added only when a key is configured; otherwise it is left out of the
                // parameters.
                String mPubKey = ConfigManager.getString("sm2-public-key");
                if (!TextUtils.isEmpty(mPubKey)) {
                    params.put("pubk", mPubKey);
                }
                final String encryptLoginid = newLoginid;
                BridgeDispatcher.getInstance().invokeByName(context, "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        String encryptedPassword = result.get("result").getAsString();
                        loginWithPassword(encryptLoginid, encryptedPassword);
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        // Encryption failure is reported to every waiting login callback with code
                        // 0, which empties the queue so that the next login can start.
                        dispatchLoginResult(0, "密码加密失败", null, false);
                    }
                });
            }
        }
    }

    /**
     * Uses the same combining as login: queue first, then only the caller that brings the queue to
     * size one sends. useLogin is stored in forceRefresh, where it controls how refreshWithRetry
     * treats a 401. Attempts are counted from 0.
     */
    @Override
    public void refreshToken(boolean useLogin, ResponseCallback<JsonObject> callback) {
        if (null != callback) {
            refreshQueue.offer(callback);
        }
        synchronized (this) {
            if (refreshQueue.size() != 1) {
                return;
            }
            forceRefresh = useLogin;
            int tryTimes = 0;
            refreshWithRetry(tryTimes);
        }
    }

    /**
     * Every failure other than a 401 under forceRefresh sends a new request with tryTime + 1 until
     * tryTime reaches 3. Attempts 0, 1 and 2 retry and attempt 3 reports to refreshQueue, so at
     * most four requests are made.
     */
    void refreshWithRetry(int tryTime) {
        LoginApiClient.refreshSession(extraHeaders).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleFailure(int code, String description, JsonObject errorBody) {
                // A 401 with forceRefresh set is not retried: the waiters fail first, then the
                // token-changed event is posted.
                if ((401 == code) && forceRefresh) {
                    dispatchRefreshResult(code, description, errorBody, false);
                    onUnauthorized();
                } else if (tryTime < 3) {
                    refreshWithRetry(tryTime + 1);
                } else {
                    dispatchRefreshResult(code, description, errorBody, false);
                }
            }

            @Override
            public void handleSuccess(JsonObject jsonObject) {
                // A saveToken error is only logged; the waiters still receive success with the raw
                // response.
                try {
                    saveToken(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchRefreshResult(-1, "", jsonObject, true);
            }
        });
    }

    public synchronized void onUnauthorized() {
        notifyTokenChanged();
    }

    /**
     * Login makes a single attempt. Every outcome ends in dispatchLoginResult, which frees
     * loginQueue for the next login.
     */
    void loginWithPassword(final String loginid, final String password) {
        LoginApiClient.login(loginid, password, extraHeaders).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JsonObject>() {

            @Override
            public void handleFailure(int code, String description, JsonObject errorBody) {
                if ((401 == code) && forceRefresh) {
                    onUnauthorized();
                }
                dispatchLoginResult(code, description, errorBody, false);

            }

            @Override
            public void handleSuccess(JsonObject jsonObject) {
                try {
                    saveToken(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchLoginResult(-1, "", jsonObject, true);
            }
        });
    }

    /**
     * Polls callbacks out so that each waiter is answered once: onResponse on success, or
     * onFailure with the code, the message passed in as version, and the error body. Because login
     * also checks the queue while holding this lock, a callback queued during the drain is
     * answered here and never starts a new request.
     */
    synchronized void dispatchLoginResult(int code, String version, JsonObject jsonElement, boolean success) {
        while (!loginQueue.isEmpty()) {
            ResponseCallback<JsonObject> callback = loginQueue.poll();
            if (null != callback) {
                if (success) {
                    callback.onResponse(jsonElement);
                } else {
                    callback.onFailure(code, version, jsonElement);
                }
            } else {
                break;
            }
        }
    }

    /**
     * Drains refreshQueue in the same way. A caller that queued during the drain finds the queue
     * empty once the lock is released, so it sends nothing; its callback has already been answered
     * with this outcome.
     */
    synchronized void dispatchRefreshResult(int code, String version, JsonObject jsonElement, boolean success) {
        while (!refreshQueue.isEmpty()) {
            ResponseCallback<JsonObject> callback = refreshQueue.poll();
            if (null != callback) {
                if (success) {
                    callback.onResponse(jsonElement);
                } else {
                    callback.onFailure(code, version, jsonElement);
                }
            } else {
                break;
            }
        }
    }

}
