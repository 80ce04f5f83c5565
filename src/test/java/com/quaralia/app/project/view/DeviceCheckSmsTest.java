/*
 * Follows one untrusted account through both device-check routes. By SMS, a code that cannot match
 * keeps the code page, and the code the backend holds for the number signs in. Then a face is
 * bound from security settings and the device model is changed, so the account is untrusted again.
 * A face drawn elsewhere is refused, and the bound face under brighter light signs in.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;

/**
 * L11 new-device check, L14 SMS sign-in: the code sent to the phone trusts the device and signs in.
 * A face bound there then trusts a new phone the same way; another face is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckSmsTest extends SignInCase {

    @Test
    public void untrustedDeviceSignsInBySmsCode() throws Exception {
        signInScreen();
        passwordPage("13800000003");
        type("et_login_password", "Third#0003");
        tap("btn_login");
        settle(1000);
        assertEquals(LoginDeviceCheckActivity.class, phone.current().getClass());
        tap("短信验证码");
        settle(500);
        tap("btn_ok");
        settle(1000);
        assertEquals(LoginSmsValidateActivity.class, phone.current().getClass());
        // Picks a code that cannot match: if the real code is 000000 it types 111111, otherwise
        // 000000, so the page must stay.
        type("edit_text_view", "000000".equals(smsCode("13800000003")) ? "111111" : "000000");
        settle(1000);
        assertEquals(LoginSmsValidateActivity.class, phone.current().getClass());
        type("edit_text_view", smsCode("13800000003"));
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());

        PageRouter.getsInstance().build("/activity/securitysetting").navigation();
        settle(500);
        tap("rl_face");
        // Binding a face first asks for the account password in a dialog.
        type("et_password", "Third#0003");
        tap("btn_positive_custom_dialog");
        settle(1500);
        phone.pick(FaceSignInTest.picture(20, 20, 0));
        settle(1500);
        // A new model makes the phone look like another device, so the same account meets the
        // device check again.
        ShadowBuild.setModel("new phone");
        PageRouter.getsInstance().build("/activity/loginaccount").navigation();
        settle(500);
        type("et_login_account", "13800000003");
        tap("btn_next");
        settle(1000);
        type("et_login_password", "Third#0003");
        tap("btn_login");
        settle(1000);
        assertEquals(LoginDeviceCheckActivity.class, phone.current().getClass());
        tap("人脸验证");
        settle(1000);
        // picture(2, 40, 0) draws the oval far from the bound (20, 20), and the test expects a
        // refusal.
        phone.pick(FaceSignInTest.picture(2, 40, 0));
        settle(1500);
        assertEquals(LoginDeviceCheckActivity.class, phone.current().getClass());
        tap("人脸验证");
        settle(1000);
        // Same position as the bound face, six steps lighter in every channel; this one must pass.
        phone.pick(FaceSignInTest.picture(20, 20, 6));
        settle(2500);
        assertEquals(MainActivity.class, phone.current().getClass());
    }
}
