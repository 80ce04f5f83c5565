package com.quaralia.app.project.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** L6: forced set-password (pwdstatus 0); a weak password is refused, a good one is saved. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest extends SignInCase {

    @Test
    public void forcedSetPasswordRefusesWeakSavesGood() throws Exception {
        // this user has no password of their own yet (pwdstatus 0): the home tab asks for one over the main window
        app.core.config.ConfigManager.setConfigValue("13800000002_isShowTip", "0");
        signInScreen();
        tap("btn_other_login");
        type("et_login_account", "13800000002");
        type("et_pwd_account", "Init1234!");
        tap("iv_check_secret");
        tap("btn_login");
        settle(2000);
        assertEquals(BztSetPasswordActivity.class, phone.current().getClass());

        type("et_newpassword", "abcdefgh");
        type("et_confirmnewpassword", "abcdefgh");
        tap("btn_confirm");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.bzt_pwd_notice), ShadowToast.getTextOfLatestToast());

        type("et_newpassword", "New#Pass2024");
        type("et_confirmnewpassword", "New#Pass2024");
        tap("btn_confirm");
        settle(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
        // set once: the main window's home tab asks no more
        assertEquals(com.quaralia.app.view.MainActivity.class, phone.current().getClass());
    }

    @Test
    public void resetModeBackLeavesTheScreen() throws Exception {
        phone = new console.AppConsole();
        phone.launch();
        settle(2000);
        phone.start(new android.content.Intent(RuntimeEnvironment.getApplication(), BztSetPasswordActivity.class));
        settle(300);
        android.app.Activity screen = phone.current();
        assertEquals(BztSetPasswordActivity.class, screen.getClass());
        phone.run("back");
        settle(300);
        assertEquals(true, screen.isFinishing());
    }
}
