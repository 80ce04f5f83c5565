/*
 * Drives the app through a password change made with the old password and then a reset without it,
 * confirmed by an SMS code, all on a signed-in session. Screens are opened by route with
 * PageRouter, and fields are filled through the SignInCase helpers, which find views by hint text
 * or view id. Each step asserts either the current activity class or the latest toast. The SMS
 * code is read from the captured console output, so it can only be fetched after the code has been
 * requested and the screen has settled.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.mobileshield.view.BztEditPasswordActivity;
import com.quaralia.app.mobileshield.view.BztVerificationCodeActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * L25: edit with the current password (a wrong one is refused), then the no-password path: SMS
 * code check, then a new password on the set-password screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyAppPasswordTest extends SignInCase {

    /**
     * Resolves a string resource from the running application, so the toast checks compare against
     * whatever the resource holds rather than a copied literal.
     */
    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void editWithOldPasswordThenResetBySmsCode() throws Exception {
        signedIn("13800000001", "Passw0rd!");
        PageRouter.getsInstance().build("/activity/editPassword").navigation();
        settle(500);
        // A wrong old password comes first; the check after the tap expects the edit screen to
        // still be current.
        type("请输入原密码", "Wrong#0001");
        type("请输入新密码", "Second#2024");
        type("请再次输入新密码", "Second#2024");
        tap("确定");
        settle(1000);
        assertEquals(BztEditPasswordActivity.class, phone.current().getClass());
        // Only the old-password field is typed again; both new-password fields keep "Second#2024"
        // from the refused attempt.
        type("请输入原密码", "Passw0rd!");
        tap("确定");
        settle(1000);
        assertEquals(text(com.quaralia.mobileframenew.mshield.shandong.R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());

        PageRouter.getsInstance().build("/activity/noPasswordEdit").navigation();
        settle(500);
        // Confirming on the no-password edit screen leads to the SMS verification screen, which
        // the next check expects.
        tap("btn_confirm");
        settle(500);
        assertEquals(BztVerificationCodeActivity.class, phone.current().getClass());
        tap("bt_getcode");
        settle(1000);
        // smsCode returns the last code printed for this number, so a code sent earlier in the run
        // to the same phone would be superseded by this one.
        type("et_yzm", smsCode("13800000001"));
        tap("btn_submit");
        settle(1000);
        assertEquals(BztSetPasswordActivity.class, phone.current().getClass());
        type("et_newpassword", "Third#2024x");
        type("et_confirmnewpassword", "Third#2024x");
        tap("btn_confirm");
        settle(1000);
        assertEquals(text(com.quaralia.mobileframenew.mshield.shandong.R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
    }
}
