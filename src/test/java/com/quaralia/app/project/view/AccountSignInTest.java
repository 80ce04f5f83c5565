/*
 * Drives account-then-password sign-in through the base class's helpers. Account 13800000003 on
 * this device stops at the device check. After two backs, account 13800000001 reaches the main
 * window, and the stored user info carries the expected display name. The privacy flag is checked
 * as soon as the password page is reached.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;

/**
 * L8 account, L9 password: the privacy agreement, the id check, the password, the session user
 * through contact.provider getUserInfo, then the main window; an untrusted device goes to L11.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest extends SignInCase {

    @Test
    public void accountThenPasswordOpensMain() throws Exception {
        signInScreen();
        passwordPage("13800000003");
        // The account step must already have stored the agreement as the string "1".
        assertEquals("1", ConfigManager.getConfig("PrivacyisAgree"));
        assertEquals(LoginPasswordActivity.class, phone.current().getClass());
        type("et_login_password", "Third#0003");
        tap("btn_login");
        settle(1000);
        // 13800000003 is not trusted on this device, so a correct password still ends at the
        // device check rather than the main window.
        assertEquals(LoginDeviceCheckActivity.class, phone.current().getClass());

        // Two backs leave the device check and the password page, so et_login_account can be
        // filled again below.
        phone.run("back");
        settle(500);
        phone.run("back");
        settle(500);
        type("et_login_account", "13800000001");
        tap("btn_next");
        settle(1000);
        type("et_login_password", "Passw0rd!");
        tap("btn_login");
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());
        // The session user is kept as JSON under key_userInfo, and its displayname shows the user
        // stored after sign-in belongs to this account.
        assertEquals("张晓明", new JSONObject(ConfigManager.getConfigValue("key_userInfo")).getString("displayname"));
    }
}
