package com.quaralia.app.project;

import android.content.Intent;

import com.quaralia.app.project.view.SignInCase;
import com.quaralia.app.receiver.AppReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.modules.push.report.PushAliasService;
import app.push.PushManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C15, C16, C18: push registration, vendor messages and registering again after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends SignInCase {

    /** C15: signing in registers for push and uploads the token; unregistering clears it; C18: a reboot registers again. */
    @Test
    public void signInRegistersPushAndBootRegistersAgain() throws Exception {
        mainWindow();
        assertEquals("1", ConfigManager.get(PushManager2.statusKey));
        String token = ConfigManager.get(PushManager2.tokenKey);
        assertTrue(token, token.endsWith(";androidnew"));

        Map<String, String> params = new HashMap<>();
        params.put("method", "unRegisterXG");
        BridgeDispatcher.getInstance().invokeByName(RuntimeEnvironment.getApplication(), "push.provider.operation", params, null);
        settle(1000);
        assertEquals("0", ConfigManager.get(PushManager2.statusKey));

        new AppReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(1000);
        assertEquals("1", ConfigManager.get(PushManager2.statusKey));
    }

    /** C16, M5: a vendor's pass-through message revoking chat rights reaches the main window; one granting them back too. */
    @Test
    public void vendorMessageRevokesChatRights() throws Exception {
        mainWindow();
        // the platform's start parameters turn on chat access control
        ConfigManager.setConfigValue("msg-access-control", "1");
        phone.run("push xiaomi message {\"msgauth\":\"0\"}");
        settle(500);
        phone.find("您已被取消即时通讯权限");
        phone.run("push xiaomi message {\"msgauth\":\"1\"}");
        settle(500);
        phone.find("您已被授予即时通讯权限");
    }

    /** C15 on a Xiaomi phone: the IM server answers the uploaded MiPush channel with the user's alias, which the app keeps for MiPush. */
    @Test
    public void miPushPhoneTakesItsAliasFromTheImServer() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        mainWindow();
        String imId = AppSession.getInstance().getUserInfo().optString("sequenceid");
        assertTrue(imId, !imId.isEmpty());
        assertEquals(imId, ConfigManager.get(PushAliasService.ALIAS_KEY));
    }
}
