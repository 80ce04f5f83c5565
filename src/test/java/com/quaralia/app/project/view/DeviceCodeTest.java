/*
 * Gets a device code from the security settings of a signed-in account. It then enters that code
 * on the device-code sign-in page for the same login id, and expects the main window with a
 * different access token.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import app.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** L17 device code on the signed-in device, L12 that code trusting a new device and signing in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCodeTest extends SignInCase {

    @Test
    public void codeFromSecuritySettingsSignsInOnNewDevice() throws Exception {
        signedIn("13800000001", "Passw0rd!");
        // Kept to show that the code sign-in issued a fresh token rather than leaving this one in
        // place.
        String firstToken = new JSONObject(ConfigManager.getConfigValue("key_userToken")).getString("access_token");
        PageRouter.getsInstance().build("/activity/securitysetting").navigation();
        settle(500);
        assertEquals(SecuritySettingActivity.class, phone.current().getClass());
        tap("btn_get_device_code");
        settle(1000);
        // Every non-digit is stripped from the shown text, and exactly six digits must remain.
        String code = ((TextView) phone.find("tv_device_code")).getText().toString().replaceAll("\\D", "");
        assertEquals(6, code.length());

        // The page is opened by route, so the login id comes in as the loginid extra instead of
        // from the account page.
        PageRouter.getsInstance().build("/activity/logindevicecode").withString("loginid", "13800000001").navigation();
        settle(500);
        // There is no submit tap: filling edit_text_view and settling is expected to reach the
        // main window.
        type("edit_text_view", code);
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertNotEquals(firstToken, new JSONObject(ConfigManager.getConfigValue("key_userToken")).getString("access_token"));
    }
}
