/*
 * Walks the change-password page from a signed-in session. A wrong old password keeps the page
 * with a toast, and the right one leads through a confirm dialog to the sign-in page. There, the
 * account and the new password reach the main window.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.ChangePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** L18: change password (old, new, confirm) through contact.provider editPwd, then sign in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends SignInCase {

    @Test
    public void changeThenSignInWithNewPassword() throws Exception {
        signedIn("13800000001", "Passw0rd!");
        ChangePwdActivity.go(phone.current(), true);
        settle(500);
        type("et_oldpwd", "Wrong#0001");
        type("et_newpwd", "Fresh#2024x");
        // New and confirm match, so only the wrong old password can cause the refusal asserted
        // below.
        type("et_confirmnewpwd", "Fresh#2024x");
        tap("nbRightTv1");
        settle(1000);
        assertEquals(ChangePwdActivity.class, phone.current().getClass());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // Only the old field is corrected; the new and confirm values typed above are reused.
        type("et_oldpwd", "Passw0rd!");
        tap("nbRightTv1");
        settle(1000);
        // The dialog must be confirmed before the sign-in page is checked.
        tap("确定");
        settle(1000);
        assertEquals(BztLoginActivity.class, phone.current().getClass());
        tap("btn_other_login");
        type("et_login_account", "13800000001");
        type("et_pwd_account", "Fresh#2024x");
        tap("iv_check_secret");
        tap("btn_login");
        settle(2000);
        assertEquals("com.quaralia.app.view.MainActivity", phone.current().getClass().getName());
    }
}
