package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecuritySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** L22: a user with no phone bound is offered the security settings when the main window opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTipTest extends SignInCase {

    @Test
    public void unboundPhoneTipOpensSecuritySettings() throws Exception {
        signInScreen();
        passwordPage("zhaolei");
        type("et_login_password", "Zhao#0004");
        tap("btn_login");
        settle(3000);
        assertEquals(MainActivity.class, phone.current().getClass());
        tap("btn_positive");
        settle(500);
        assertEquals(SecuritySettingActivity.class, phone.current().getClass());
    }
}
