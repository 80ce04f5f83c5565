/*
 * Calls the sso token service's server and local operations through BridgeDispatcher, the way
 * pages and the app reach it. Each call blocks for a fixed settle and returns the shape its
 * callback left in the answer field: one element on success, three on failure. The tests cover
 * refused and accepted getToken, forced and unforced refresh, cancel, an unknown method, the
 * sub-platform token selected by the ejs_* config values, and a refresh refused by the backend.
 * Several operations are only called after AppSession is marked signed in.
 */
package com.quaralia.app.project.view;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import client.platform.core.callback.ResponseCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** L23: the sso token service as pages and the app call it through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest extends SignInCase {

    /**
     * Null until a callback runs; {data} after success, {null, code, message} after failure.
     */
    private Object[] answer;

    /**
     * keyValues alternate key and value, e.g. ("method", "getToken") puts method=getToken; an odd
     * count throws on the missing last value.
     */
    private Object[] call(String action, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // Cleared so a result from an earlier call is never returned; with no callback within 750
        // ms the method returns null.
        answer = null;
        BridgeDispatcher.getInstance().invokeByName(phone.current(), "sso.provider." + action, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answer = new Object[]{data};
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                answer = new Object[]{null, code, message};
            }
        });
        settle(750);
        return answer;
    }

    private String stored() throws Exception {
        return new JSONObject(ConfigManager.getConfigValue("key_userToken")).getString("access_token");
    }

    @Test
    public void getRefreshLocalAndCancel() throws Exception {
        signInScreen();
        // The wrong password arrives as a failure, so element 0 is null and element 2 holds the
        // platform's message.
        Object[] refused = call("serverOperation", "method", "getToken", "loginid", "13800000001", "password", "nope", "encrypttype", "2");
        assertNull(refused[0]);
        assertEquals("用户名或密码错误", refused[2]);

        JsonObject token = (JsonObject) call("serverOperation", "method", "getToken", "loginid", "13800000001", "password", "Passw0rd!", "encrypttype", "2")[0];
        assertEquals(token.get("access_token").getAsString(), stored());
        assertEquals(stored(), ((JsonObject) call("localOperation", "method", "getToken")[0]).get("access_token").getAsString());

        // isforce "1" replaces the token even though it is still valid.
        call("serverOperation", "method", "refreshToken", "isforce", "1");
        assertNotEquals(token.get("access_token").getAsString(), stored());
        // A valid token is not refreshed unless forced.
        String refreshed = stored();
        call("serverOperation", "method", "refreshToken");
        assertEquals(refreshed, stored());

        // The session is marked signed in before getLatestToken is called.
        AppSession.getInstance().setLogin(true);
        assertEquals(refreshed, ((JsonObject) call("localOperation", "method", "getLatestToken")[0]).get("access_token").getAsString());

        // A single-element answer is the success shape.
        assertEquals(1, call("serverOperation", "method", "cancelToken").length);
        // An unknown method fails with code -1.
        assertEquals(-1, call("serverOperation", "method", "noSuchMethod")[1]);
    }

    /** L24: in a sub-platform (ejs_isByt) the latest token is the sub-token, refreshed from the page's subInfo. */
    @Test
    public void subPlatformGetsItsOwnToken() throws Exception {
        phone = new console.AppConsole();
        phone.launch();
        settle(2000);
        JsonObject main = (JsonObject) call("serverOperation", "method", "getToken", "loginid", "13800000001", "password", "Passw0rd!", "encrypttype", "2")[0];
        AppSession.getInstance().setLogin(true);
        // what the sub-platform's page keeps in storage, then openBYTRegion's switch
        ConfigManager.setConfigValue("ejs_subInfo", "{\"clienId\":\"byt\",\"refreshToken\":\"old\"}");
        ConfigManager.setConfigValue("ejs_refreshToken", main.get("refresh_token").getAsString());
        ConfigManager.setConfigValue("ejs_isByt", "1");

        // The sub-token is stored under ejs_subToken, and its new refresh token is written to both
        // ejs_refreshToken and subInfo, while the main token stays unchanged.
        JsonObject sub = (JsonObject) call("localOperation", "method", "getLatestToken")[0];
        assertEquals(sub.get("access_token").getAsString(), ConfigManager.getConfigValue("ejs_subToken"));
        assertNotEquals(main.get("access_token").getAsString(), ConfigManager.getConfigValue("ejs_subToken"));
        assertEquals(main.get("access_token").getAsString(), stored());
        assertEquals(sub.get("refresh_token").getAsString(), ConfigManager.getConfigValue("ejs_refreshToken"));
        assertEquals(sub.get("refresh_token").getAsString(), new JSONObject(ConfigManager.getConfigValue("ejs_subInfo")).getString("refreshToken"));
        // the old refresh token is spent: a second sub-token comes from the new one
        assertNotEquals(sub.get("access_token").getAsString(), ((JsonObject) call("localOperation", "method", "getLatestToken")[0]).get("access_token").getAsString());
    }

    /** A refresh that the platform refuses reaches the caller as that failure, not as a token. */
    @Test
    public void refusedRefreshIsNoToken() throws Exception {
        phone = new console.AppConsole();
        phone.launch();
        settle(2000);
        call("serverOperation", "method", "getToken", "loginid", "13800000001", "password", "Passw0rd!", "encrypttype", "2");
        AppSession.getInstance().setLogin(true);
        ConfigManager.setConfigValue("ejs_subInfo", "{\"clienId\":\"byt\",\"refreshToken\":\"old\"}");
        ConfigManager.setConfigValue("ejs_isByt", "1");
        // Replaces the refresh endpoint so it fails with status 500; its message must reach
        // onFailure as element 2.
        backend.endpoints.put("mobilelogin/refreshtoken", (params, base) -> {
            throw new stubs.backend.PlatformBackend.Failure(500, "刷新失败");
        });

        Object[] refused = call("localOperation", "method", "getLatestToken");
        assertNull(refused[0]);
        assertEquals("刷新失败", refused[2]);
    }
}
