package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;

/** L4: an unbound WeChat account is bound to a phone by SMS code, then signed in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest extends SignInCase {

    @Test
    public void bindByPhoneCodeSignsIn() throws Exception {
        signInScreen();
        phone.run("wechat wx-auth-0009");
        settle(1000);
        type("et_phone", "13800000003");
        tap("tv_getcode");
        settle(1000);
        type("et_code", smsCode("13800000003"));
        tap("btn_login");
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals("13800000003", new org.json.JSONObject(ConfigManager.getConfigValue("key_userInfo")).getString("loginid"));
    }
}
