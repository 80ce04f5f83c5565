package com.quaralia.app.project.view;

import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * L14 forgotten password by SMS, L15 the new password, L16 the other-ways tips: "not my number"
 * shows the tips, the SMS check opens the new-password page, and the new password signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends SignInCase {

    @Test
    public void smsCheckSetsNewPasswordThatSignsIn() throws Exception {
        signInScreen();
        passwordPage("13800000001");
        tap("tv_forget_password");
        settle(500);
        tap("btn_not_ok");
        settle(500);
        assertEquals(LoginWaysTipActivity.class, phone.current().getClass());
        phone.run("back");
        settle(500);
        phone.run("back");
        settle(500);
        assertEquals(LoginPasswordActivity.class, phone.current().getClass());

        newPasswordPage();
        type("et_pwd", "Forgot#2024");
        type("et_pwd_again", "Forgot#2024");
        tap("btn_confirm");
        settle(1000);
        assertEquals(LoginPasswordActivity.class, phone.current().getClass());
        type("et_login_password", "Forgot#2024");
        tap("btn_login");
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    @Test
    public void codePageIsFreeAgainAfterTheNewPasswordPage() throws Exception {
        // signed out: the other case ends in the main window
        app.core.util.AppSession.getInstance().logout();
        signInScreen();
        passwordPage("13800000001");
        newPasswordPage();
        phone.run("back");
        settle(500);
        assertEquals(LoginSmsValidateActivity.class, phone.current().getClass());
        assertTrue(phone.dialogs().isEmpty());
    }

    /** From the password page: forgotten, the SMS check, then the new-password page. */
    void newPasswordPage() throws Exception {
        tap("tv_forget_password");
        settle(500);
        tap("btn_ok");
        settle(1000);
        type("edit_text_view", smsCode("13800000001"));
        settle(1000);
        assertEquals(LoginSetNewPwdActivity.class, phone.current().getClass());
    }
}
