package com.quaralia.app.project.view;

import com.quaralia.pagerouter.core.PageRouter;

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
        signedIn("13800000002", "Init1234!");
        PageRouter.getsInstance().build("/activity/setPassword").withString("pwdStatus", "0").navigation();
        settle(500);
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

    }
}
