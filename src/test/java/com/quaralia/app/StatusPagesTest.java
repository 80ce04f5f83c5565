package com.quaralia.app;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainStatusActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import console.AppConsole;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;

/** The failure pages of the start: start parameters (B6) and tab list (B7), each with its retry. */
@RunWith(RobolectricTestRunner.class)
public class StatusPagesTest {

    PlatformBackend backend;
    final AppConsole phone = new AppConsole();

    /** The phone's radio, under the app's web clients from the first one built (as the start command's). */
    @org.junit.BeforeClass
    public static void radio() {
        AppConsole.radio(java.net.ProxySelector.getDefault());
    }

    @After
    public void stopBackend() {
        console.BackendCase.quiet();
        if (backend != null) {
            backend.stop();
        }
    }

    void startBackend() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
    }

    /** The guide has been seen, as after a first run. */
    void pastGuide() {
        ConfigManager.setConfigValue("NotFirstUseApp", "1");
        ConfigManager.setConfigValue("ejs_currentVersion", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
    }

    void settle() {
        for (int i = 0; i < 4; i++) {
            phone.settle(500);
        }
    }

    /** The user taps the blue retry words of the status page. */
    void tapRetry() {
        TextView text = (TextView) phone.find("tv_no_card");
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        settle();
    }

    @Test
    public void startParamsFailureOpensInitStatusAndRetryReachesSignIn() throws Exception {
        pastGuide();
        phone.launch();
        settle();
        assertEquals(InitStatusActivity.class, phone.current().getClass());

        startBackend();
        tapRetry();
        assertEquals(BztLoginActivity.class, phone.current().getClass());
    }

    /** B6: a phone started with no network ("network none" the first command) opens the page; back on the network, its reconnect reaches sign-in. */
    @Test
    public void offlineStartOpensInitStatusAndReconnectReachesSignIn() throws Exception {
        pastGuide();
        startBackend();
        phone.input = new java.io.BufferedReader(new java.io.StringReader("network none\n"));
        phone.boot();
        settle();
        assertEquals(InitStatusActivity.class, phone.current().getClass());

        phone.network("wifi");
        settle();
        assertEquals(BztLoginActivity.class, phone.current().getClass());
    }

    @Test
    public void tabListFailureOpensMainStatusAndRetryReachesMain() throws Exception {
        pastGuide();
        AppSession.getInstance().setLogin(true);
        startBackend();
        backend.endpoints.remove("system/tablist");
        phone.launch();
        settle();
        assertEquals(MainStatusActivity.class, phone.current().getClass());

        backend.stop();
        startBackend();
        tapRetry();
        assertEquals(MainActivity.class, phone.current().getClass());
    }
}
