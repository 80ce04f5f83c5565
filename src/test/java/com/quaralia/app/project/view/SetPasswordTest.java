package com.quaralia.app.project.view;

import com.google.gson.JsonObject;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** L6: forced set-password (pwdstatus 0); a weak password is refused, a good one signs in after. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest extends SignInCase {

    @Test
    public void forcedSetPasswordThenNewPasswordSignsIn() throws Exception {
        signedIn("13800000002", "Init1234!");
        PageRouter.getsInstance().build("/activity/setPassword").withString("pwdStatus", "0").navigation();
        settle(500);
        assertEquals(BztSetPasswordActivity.class, phone.current().getClass());

        type("et_newpassword", "abcdefgh");
        type("et_confirmnewpassword", "abcdefgh");
        tap("btn_confirm");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.bzt_pwd_notice), ShadowToast.getTextOfLatestToast());

        type("et_newpassword", "New#Pass2024");
        type("et_confirmnewpassword", "New#Pass2024");
        tap("btn_confirm");
        settle(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());

        Map<String, String> params = new HashMap<>();
        params.put("method", "getToken");
        params.put("loginid", "13800000002");
        params.put("password", "New#Pass2024");
        params.put("encrypttype", "2");
        JsonObject[] token = new JsonObject[1];
        BridgeDispatcher.getInstance().invokeByName(phone.current(), "sso.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                token[0] = data;
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
            }
        });
        settle(1000);
        assertNotNull(token[0].get("access_token"));
    }
}
