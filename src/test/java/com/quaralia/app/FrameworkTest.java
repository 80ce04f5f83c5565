/*
 * Checks framework pieces without BackendCase: each test drives its own AppConsole, or Robolectric
 * directly, and reads what was launched from the shadow application's queue of started intents.
 * The bridge tests use the BridgeDispatcher singleton's registry and invokeByName. The crash tests
 * throw from worker threads and count the CrashActivity and AppBootActivity intents that follow.
 * The deep-link tests hand VIEW intents to InitActivity, and the pool test runs a synchronized
 * FactoryPools pool from four threads at once. The deep-link tests turn login on and set it back
 * off before they assert.
 */
package com.quaralia.app;

import android.content.Intent;
import android.net.Uri;

import androidx.core.util.Pools;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.quaralia.app.crash.CrashActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.appboot.view.AppBootActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.home.ui.StatusPageFragment;
import app.pool.FactoryPools;
import app.pool.StateVerifier;
import client.platform.core.callback.ResponseCallback;
import console.AppConsole;
import console.BackendCase;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework pieces of the start: bridge dispatch, crash guard, deep link, intro pager, fragment host, object pools. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * JUnit 4 makes a new instance for each test, so every test gets a fresh console.
     */
    final AppConsole phone = new AppConsole();

    @Test
    public void everyPluginRegistersItsProvider() {
        // Ten plugin domains, each registered under the key domain + ".provider".
        for (String domain : new String[]{"ejs", "sso", "push", "sm", "speech", "baidumap", "dailyrecords", "workplatform", "contact", "message"}) {
            // The domain is passed as the message so that a failure names the missing provider.
            assertTrue(domain, BridgeDispatcher.getInstance().getRegistry().containsKey(domain + ".provider"));
        }
    }

    @Test
    public void unknownBridgeActionAnswersMinusOne() {
        // An array so that the anonymous callback can write to it; it starts at 0, so a failure
        // that is not reported at once, before the assert, leaves 0 and fails.
        int[] code = {0};
        BridgeDispatcher.getInstance().invokeByName(RuntimeEnvironment.getApplication(), "nosuch.provider.operation", new HashMap<>(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                code[0] = errorCode;
            }
        });
        // An unknown provider name must be answered at once with error code -1.
        assertEquals(-1, code[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void crashesOpenTheCrashScreenThenBootRepair() throws Exception {
        // The crash limit is read from a string resource, so the loop follows whatever value the
        // app is built with.
        int limit = Integer.parseInt(RuntimeEnvironment.getApplication().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.appboot_crash_number));
        // Runs limit + 1 crashes, since i goes from 0 to limit inclusive; with a limit of 3 that
        // is four crashes, one past the limit.
        for (int i = 0; i <= limit; i++) {
            // The exception is uncaught on its thread, so it goes to the default
            // uncaught-exception handler, whose reaction the asserts below read.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            // Joining waits for each crash to be handled before the next one starts.
            worker.join();
        }
        List<String> started = new ArrayList<>();
        Intent next;
        Intent report = null;
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
            // Only crash reports carry extra_errors; the last such report is kept to open below.
            if (next.hasExtra("extra_errors")) {
                assertTrue(next.getStringExtra("extra_errors").contains("boom"));
                report = next;
            }
        }
        // the crash screen's three buttons each show their whole word on one line
        phone.start(report);
        phone.settle(200);
        for (String word : new String[]{"取消", "提交反馈", "查看详情"}) {
            android.widget.TextView button = (android.widget.TextView) phone.find(word);
            // One line per button; the NATIVE graphics mode on this test gives real text layout,
            // so the line count and widths are measured ones.
            assertEquals(word, 1, button.getLayout().getLineCount());
            // The first line's width must fit inside the button's padded text area, so no part of
            // the word is cut off.
            assertTrue(word, button.getLayout().getLineWidth(0) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
        }
        // each crash shows its report; the one past the limit opens boot repair too
        assertEquals(limit + 1, Collections.frequency(started, CrashActivity.class.getName()));
        // Exactly one boot repair screen, opened by the crash past the limit.
        assertEquals(1, Collections.frequency(started, AppBootActivity.class.getName()));
    }

    @Test
    public void crashesOlderThanTheWindowDoNotOpenBootRepair() throws Exception {
        // Two hours ago, in milliseconds.
        long old = System.currentTimeMillis() - 7200 * 1000L;
        // Stores three crash times as a semicolon-terminated list; commit() writes synchronously,
        // so the handler sees them on the next crash.
        RuntimeEnvironment.getApplication().getSharedPreferences("epoint_crash_data", 0).edit().putString("num", old + ";" + old + ";" + old + ";").commit();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        Intent next;
        // No started intent may be boot repair; with the three stored crashes outside the time
        // window, one new crash does not open it.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertTrue(!AppBootActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void bootRepairUpdateOpensThePluginsFirstActivity() throws Exception {
        // The stub backend is loaded from its JSON file on the default port and stopped in
        // finally.
        PlatformBackend backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
        try {
            phone.start(new Intent(RuntimeEnvironment.getApplication(), AppBootActivity.class));
            phone.tap("update_btn");
            // the update names the plugin; it is downloaded, loaded and its first activity opened
            for (int i = 0; i < 100 && !(phone.current() instanceof AboutActivity); i++) {
                phone.settle(100);
            }
            assertEquals(AboutActivity.class, phone.current().getClass());
            assertEquals("repair-1.apk", phone.current().getIntent().getStringExtra("pluginName"));
        } finally {
            // BackendCase.quiet is called before the backend stops, so it runs even when an assert
            // fails.
            BackendCase.quiet();
            backend.stop();
        }
    }

    @Test
    public void deepLinkQrAuthoriseOpensTransitionPage() {
        // The test runs with login set to true; it is switched back off below.
        AppSession.getInstance().setLogin(true);
        ConfigManager.setConfigValue("urlscheme_transition_url", "http://127.0.0.1/qr");
        // The JSON params are URL-encoded so they survive as a single query value.
        String params = Uri.encode("{\"qrcodeid\":\"q1\"}");
        Uri link = Uri.parse("com.quaralia.mobileframenew.mshield.shandong://auth?pageno=2&mobile=13800000000&params=" + params);
        // the app's scheme reaches the screen that reads the link
        assertEquals(InitActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, link), 0).activityInfo.name);
        // setup() takes the activity through its lifecycle so that it reads the link.
        Robolectric.buildActivity(InitActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent next;
        String opened = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            EJSBean bean = (EJSBean) next.getSerializableExtra("bean");
            // Keeps the pageUrl of the last started intent that carries a bean; intents without
            // one leave the value as it was.
            opened = bean != null ? bean.pageUrl : opened;
        }
        AppSession.getInstance().setLogin(false);
        // The qrcodeid from params is appended to the configured transition URL as the qrcodeId
        // query parameter.
        assertEquals("http://127.0.0.1/qr?qrcodeId=q1", opened);
    }

    @Test
    public void deepLinkQrAuthoriseWithoutParamsOpensNoPage() {
        AppSession.getInstance().setLogin(true);
        Uri link = Uri.parse("com.quaralia.mobileframenew.mshield.shandong://auth?pageno=2&mobile=13800000000");
        Robolectric.buildActivity(InitActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // Login is reset before draining, so a failed assert does not leave it on.
        AppSession.getInstance().setLogin(false);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // No started intent may carry a bean; the check also passes when nothing was started.
            assertEquals(null, next.getSerializableExtra("bean"));
        }
    }

    @Test
    public void introLastPageLeadsToSignIn() {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        IntroActivity intro = (IntroActivity) phone.current();
        ViewPager pager = intro.vp;
        // Clicks the last page of the intro, index length - 1.
        intro.onPageClick(pager, intro.imagePaths.length - 1);
        phone.settle(200);
        // The sign-in screen is checked by its class name.
        assertEquals("com.quaralia.app.project.view.BztLoginActivity", phone.current().getClass().getName());
    }

    @Test
    public void fragmentHostShowsTheFragment() {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        FrmFragmentActivity.go(phone.current(), StatusPageFragment.class);
        phone.settle(200);
        FrmFragmentActivity host = (FrmFragmentActivity) phone.current();
        // The first fragment in the host's manager must be the one asked for.
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof StatusPageFragment);
    }

    /**
     * Poolable whose held flag marks that a thread is using it, so two threads holding the same
     * object show as a clash.
     */
    static class Pooled implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.create();
        final AtomicBoolean held = new AtomicBoolean();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    /** B21: a pool made to be shared between threads hands an object to one of them at a time. */
    @Test
    public void synchronizedPoolHandsAnObjectToOneThreadAtATime() throws Exception {
        // A synchronized pool holding up to two objects, with Pooled::new as the factory.
        Pools.Pool<Pooled> pool = FactoryPools.createSynchronizedPool(2, Pooled::new);
        AtomicInteger clashes = new AtomicInteger();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                // Four threads × 20000 cycles = 80000 acquire and release pairs.
                for (int i = 0; i < 20000; i++) {
                    try {
                        Pooled item = pool.acquire();
                        // compareAndSet fails only if another thread has set held on this same
                        // object and not yet cleared it.
                        if (!item.held.compareAndSet(false, true)) {
                            clashes.incrementAndGet();
                        }
                        // Cleared before release, so whichever thread gets the object next finds
                        // held false.
                        item.held.set(false);
                        pool.release(item);
                    } catch (RuntimeException e) {
                        // A runtime exception from the pool counts as a clash too.
                        clashes.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, clashes.get());
    }
}
