package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;

/**
 * L3: WeChat hands WXEntryActivity an auth code; an account not yet bound opens the bind page
 * with its openid (Back returns to sign-in), a bound one signs in straight to the main window.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatSignInTest extends SignInCase {

    @Test
    public void unboundCodeOpensBindPageBoundCodeSignsIn() throws Exception {
        signInScreen();
        phone.run("wechat wx-auth-0009");
        settle(1000);
        assertEquals(BztBindWxActivity.class, phone.current().getClass());
        assertEquals("oWX-0009", phone.current().getIntent().getStringExtra("openid"));
        phone.run("back");
        settle(500);
        assertEquals(BztLoginActivity.class, phone.current().getClass());

        phone.run("wechat wx-auth-0001");
        settle(1500);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(1, phone.current().getIntent().getIntExtra("fromlogin", 0));
        assertEquals("13800000001", new org.json.JSONObject(ConfigManager.getConfigValue("key_userInfo")).getString("loginid"));
    }
}
