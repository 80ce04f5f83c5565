package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;
import console.BackendCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * L2 phone + SMS code and L5 the privacy agreement: the code the stand-in prints is typed in; a
 * wrong code stays on the screen; the unticked agreement shows the help text, and agreeing resumes
 * the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest extends SignInCase {

    @Test
    public void codeFromConsoleSignsInAfterAgreeing() throws Exception {
        signInScreen();
        // the agreement's link opens the platform's privacy page
        tap("tv_secret");
        settle(500);
        assertEquals("http://127.0.0.1:18080/h5/secret.html", ((com.quaralia.ejs.bean.EJSBean) phone.current().getIntent().getSerializableExtra("bean")).pageUrl);
        assertTrue(BackendCase.served("http://127.0.0.1:18080/h5/secret.html").contains("隐私协议"));
        phone.run("back");
        settle(500);
        type("et_login_account", "13800000003");
        tap("tv_getcode");
        settle(1000);
        String code = smsCode("13800000003");
        assertNotNull(code);
        assertTrue(((android.widget.TextView) phone.find("tv_getcode")).getText().toString().startsWith("5"));

        type("et_code_account", "000000".equals(code) ? "111111" : "000000");
        tap("iv_check_secret");
        tap("btn_login");
        settle(1000);
        assertEquals(BztLoginActivity.class, phone.current().getClass());

        tap("iv_check_secret");
        type("et_code_account", code);
        tap("btn_login");
        settle(1000);
        assertEquals("SecretNativeDialog", phone.dialog().getClass().getSimpleName());
        assertTrue(ConfigManager.getConfig("secret_content").contains("隐私协议"));
        // The text is shown in the agreement page of the app's assets.
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) phone.find("wv_secret")).getLastLoadDataWithBaseURL().data.contains("<body><h3>隐私协议"));
        tap("bt_commit");
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals("1", ConfigManager.getConfigValue("key_isLogin"));

        // L9 in the same process: signed out, the right password signs in (no SMS code asked).
        app.core.context.AppContext.getApplication().exitApp(phone.current());
        phone = new console.AppConsole();
        phone.launch();
        settle(2000);
        passwordPage("13800000001");
        type("et_login_password", "Passw0rd!");
        tap("btn_login");
        settle(2000);
        assertEquals(MainActivity.class, phone.current().getClass());
    }
}
