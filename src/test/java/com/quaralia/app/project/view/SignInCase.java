package com.quaralia.app.project.view;

import com.quaralia.pagerouter.core.PageRouter;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import console.AppConsole;
import console.BackendCase;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;

/** The sign-in tests' common start: the platform stand-in, a booted app on its sign-in screen. */
public abstract class SignInCase {

    protected PlatformBackend backend;
    protected AppConsole phone;
    /** What the app and the stand-in printed. */
    protected final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startBackend() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public synchronized void write(int c) {
                out.write(c);
                console.write(c);
            }
        }, true));
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        BackendCase.quiet();
        backend.stop();
        System.setOut(out);
    }

    /** A tab the platform adds to the stand-in's tab list (a copy of the contact tab): a page named by its route. */
    protected void addTab(String route, String tabguid, String name) {
        com.google.gson.JsonObject tab = backend.data.getAsJsonArray("tablist").get(3).getAsJsonObject().deepCopy();
        tab.addProperty("android", route);
        tab.addProperty("tabguid", tabguid);
        tab.addProperty("name", name);
        backend.data.getAsJsonArray("tablist").add(tab);
    }

    /** Cold start, "Go" on the guide: the sign-in screen with the start parameters loaded. */
    protected AppConsole signInScreen() {
        phone = new AppConsole();
        phone.launch();
        settle(2000);
        phone.find("v_go").performClick();
        settle(1000);
        assertEquals(BztLoginActivity.class, phone.current().getClass());
        return phone;
    }

    /** Signs in on the sign-in screen with phone and password; the main window is open after. */
    protected AppConsole signedIn(String loginid, String password) throws Exception {
        // the user has turned off the first-login tip (it would ask for a face over the window)
        app.core.config.ConfigManager.setConfigValue(loginid + "_isShowTip", "0");
        signInScreen();
        tap("btn_other_login");
        type("et_login_account", loginid);
        type("et_pwd_account", password);
        tap("iv_check_secret");
        tap("btn_login");
        settle(2000);
        assertEquals("com.quaralia.app.view.MainActivity", phone.current().getClass().getName());
        return phone;
    }

    /** Signed in: at the first test by the sign-in screen, after it (the session kept) by a start at this test's stand-in. */
    protected void mainWindow() throws Exception {
        if (app.core.util.AppSession.getInstance().isLogin()) {
            phone = new AppConsole();
            com.quaralia.app.view.MainWindowTest.signedInStart(phone, backend);
        } else {
            signedIn("13800000001", "Passw0rd!");
        }
    }

    /** The account page (privacy agreed), the id checked: the password page. */
    protected void passwordPage(String loginid) throws Exception {
        PageRouter.getsInstance().build("/activity/loginaccount").navigation();
        settle(500);
        tap("同意");
        type("et_login_account", loginid);
        tap("btn_next");
        settle(1000);
    }

    protected void settle(long ms) {
        for (long t = 0; t < ms; t += 250) {
            phone.settle(250);
        }
    }

    protected void type(String id, String text) throws Exception {
        phone.run("type " + id + " " + text);
    }

    protected void tap(String id) throws Exception {
        phone.tap(BackendCase.shown(phone, id));
        phone.settle(100);
    }

    /** The code the stand-in printed for this phone number, as the user reads it off the console. */
    protected String smsCode(String mobile) {
        Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d+)").matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

}
