/*
 * Checks phone-and-password sign-in from the cold-start sign-in screen. A wrong password must
 * leave the sign-in screen current with no signed-in flag, and the right password must open the
 * main window and store the session values in ConfigManager.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** L1: phone + password, privacy ticked, through sso/sm to the platform, then the main window. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSignInTest extends SignInCase {

    @Test
    public void wrongPasswordStaysThenRightPasswordOpensMain() throws Exception {
        signInScreen();
        tap("btn_other_login");
        type("et_login_account", "13800000001");
        type("et_pwd_account", "wrong-pass");
        // Ticks the privacy agreement box before the first login tap; the retry below does not tap
        // it again.
        tap("iv_check_secret");
        tap("btn_login");
        settle(1500);
        assertEquals(BztLoginActivity.class, phone.current().getClass());
        assertFalse("1".equals(ConfigManager.getConfigValue("key_isLogin")));

        // Only the password is replaced; the account field and the ticked box keep their earlier
        // state.
        type("et_pwd_account", "Passw0rd!");
        tap("btn_login");
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());
        // The main window is expected to be started with the "fromlogin" extra set to 1; the
        // default of 0 would mean some other start path.
        assertEquals(1, phone.current().getIntent().getIntExtra("fromlogin", 0));
        // key_userToken holds a JSON object, and its access_token must be non-empty.
        assertTrue(new JSONObject(ConfigManager.getConfigValue("key_userToken")).getString("access_token").length() > 0);
        assertEquals("1", ConfigManager.getConfigValue("key_isLogin"));
        assertEquals("user-0001", new JSONObject(ConfigManager.getConfigValue("key_userInfo")).getString("userguid"));
    }
}
