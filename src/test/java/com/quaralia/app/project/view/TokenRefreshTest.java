/*
 * Checks that a bridge call made with an expired token still succeeds. The test signs in through
 * the sso getToken operation while the backend issues tokens with expires_in 0, then restores a
 * normal lifetime and calls the contact service. That call must leave a different access token
 * stored and still return the user. Results come back through ResponseCallback and are read after
 * a fixed settle.
 */
package com.quaralia.app.project.view;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** B18: a call answered 403 (token expired) refreshes the token through sso and is asked again. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest extends SignInCase {

    /**
     * Reads the access token from the JSON that key_userToken holds.
     */
    private String stored() throws Exception {
        return new JSONObject(ConfigManager.getConfigValue("key_userToken")).getString("access_token");
    }

    /**
     * The callback writes into a one-element array because the anonymous class cannot assign a
     * local variable. A failure, or no answer within 1500 ms, returns null.
     */
    private JsonObject call(String name, Map<String, String> params) {
        JsonObject[] answer = {null};
        BridgeDispatcher.getInstance().invokeByName(phone.current(), name, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
            }
        });
        settle(1500);
        return answer[0];
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        signInScreen();
        // With expires_in set to 0, the token issued next has already expired.
        backend.data.getAsJsonObject("signin").addProperty("expires_in", 0);
        Map<String, String> login = new HashMap<>();
        login.put("method", "getToken");
        login.put("loginid", "13800000001");
        login.put("password", "Passw0rd!");
        login.put("encrypttype", "2");
        call("sso.provider.serverOperation", login);
        String expired = stored();
        // Restored to 7200 so the token from the refresh is valid and the retried call is
        // accepted.
        backend.data.getAsJsonObject("signin").addProperty("expires_in", 7200);

        // A changed stored token, together with a returned user, shows a refresh happened before
        // the retried call.
        JsonObject user = call("contact.provider.serverOperation", Collections.singletonMap("method", "getUserInfo"));
        assertNotEquals(expired, stored());
        assertEquals("13800000001", user.get("loginid").getAsString());
    }
}
