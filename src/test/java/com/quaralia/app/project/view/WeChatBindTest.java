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
        ConfigManager.setConfigValue("13800000002_isShowTip", "0");
        signInScreen();
        phone.run("wechat wx-auth-0009");
        settle(1000);
        type("et_phone", "13800000002");
        tap("tv_getcode");
        settle(1000);
        type("et_code", smsCode("13800000002"));
        tap("btn_login");
        settle(2000);
        // this user has no password of their own yet: it is set over the main window
        assertEquals(BztSetPasswordActivity.class, phone.current().getClass());
        type("et_newpassword", "New#Pass2024");
        type("et_confirmnewpassword", "New#Pass2024");
        tap("btn_confirm");
        settle(1000);
        assertEquals(MainActivity.class, phone.current().getClass());
        // the bind screen closed with the sign-in screen: the main window is alone
        assertEquals(1, phone.stack.size());
        assertEquals("13800000002", new org.json.JSONObject(ConfigManager.getConfigValue("key_userInfo")).getString("loginid"));
    }
}
