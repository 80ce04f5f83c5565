/*
 * Robolectric tests of the mini-app host. They cover the nav-bar menu (usual apps, float,
 * introduction, feedback, share), float limits and cleanup, closing idle or surplus applet tasks,
 * template parameters, nav capsule backgrounds, the workflow applet's asset-then-cache loading,
 * and pages or applets embedded in tabs and cards. open builds a WebPage and waits until its web
 * view has loaded something, and menu opens the more button and taps an entry by its string
 * resource. Several tests copy the demo mini-app under a new id in backend.data, so each opens an
 * applet of its own instead of one still alive from an earlier test.
 */
package com.quaralia.ejs;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.view.MainWindowTest;

import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.zenrafen.bean.FloatBean;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.quaralia.ui.widget.midevik.EPTH5NavRightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import console.AppConsole;
import console.BackendCase;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletLauncher;
import midevik.applet.host.FloatWindowManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W2, W19-W22: pages embedded in tabs and cards, and what the applet host does around a running mini-app: the workflow applet, the menu, floats, idle applets. */
@RunWith(RobolectricTestRunner.class)
public class AppletHostTest extends BackendCase {

    WebPage open(String url) {
        WebPage page = new WebPage(url);
        // Polls at most 40 settles of 100 until the web view reports a URL; if none arrives it
        // returns anyway and the caller's assertions fail.
        for (int i = 0; i < 40 && shadowOf(page.web).getLastLoadedUrl() == null; i++) {
            page.phone.settle(100);
        }
        return page;
    }

    String string(int id) {
        // Menu entries are matched by their label text, so resource ids are turned into strings
        // through the application context.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The applet menu opened from the nav bar, and one of its actions tapped by its title. */
    void menu(WebPage page, int title) {
        // Opens the menu with the more button, then taps the entry whose label matches the
        // resource.
        shown(page.phone, "midevik_more").performClick();
        page.phone.tap(shown(page.phone, string(title)));
        page.phone.settle(500);
    }

    @Test
    public void menuAddsTheAppletToUsualAppsAndFloatsIt() {
        // A token is stored first, and adding to usual apps is expected to report success with it.
        ConfigManager.setConfigValue("key_userToken", "{\"access_token\":\"t-1\"}");
        WebPage page = open("h5://demo/index.html");
        menu(page, R.string.midevik_add_uasual);
        assertEquals(string(R.string.midevik_add_uasual_success), ShadowToast.getTextOfLatestToast());

        // floating needs the overlay permission; with it the applet floats and is kept
        ShadowSettings.setCanDrawOverlays(true);
        // Floating is attempted only after overlay drawing has been allowed.
        menu(page, R.string.midevik_float);
        assertTrue(FloatWindowManager.isFloatWindowShowing());
        // Floats are saved per user, under float_applets- plus the loginid, or with an empty
        // suffix when the user info has no loginid.
        String saved = ConfigManager.getConfigValue("float_applets-" + AppSession.getInstance().getUserInfo().optString("loginid", ""));
        assertTrue(saved, saved.contains("demo"));
        // Four more floats succeed on top of demo, making five, and the sixth is refused, so the
        // limit checked here is five.
        for (int i = 0; i < 4; i++) {
            Epth5Bean other = new Epth5Bean();
            other.epth5UriBean = Epth5UriBean.parse("h5://other" + i);
            assertTrue(FloatWindowManager.addFloat(new FloatBean(other)));
        }
        Epth5Bean sixth = new Epth5Bean();
        sixth.epth5UriBean = Epth5UriBean.parse("h5://sixth");
        assertFalse(FloatWindowManager.addFloat(new FloatBean(sixth)));
    }

    /** A kept float saved without its applet is closed from the float window and no longer kept. */
    @Test
    public void floatSavedWithoutItsAppletIsClosed() {
        // Same per-user key as above, seeded with an id that has no applet behind it.
        String key = "float_applets-" + AppSession.getInstance().getUserInfo().optString("loginid", "");
        ConfigManager.setConfigValue(key, "[{\"id\":\"old\"}]");
        // Loads the saved list into floatBeans before the window is shown, so the window holds the
        // old entry.
        FloatWindowManager.loadFloats();
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowManager.showFloatWindow();
        // Close is driven through the window's listener with a fresh FloatBean of the same id, and
        // the checks below look for that id in both the saved string and floatBeans.
        FloatWindowManager.floatWindow.listener.onItemClose(new FloatBean("old"));
        assertFalse(ConfigManager.getConfigValue(key).contains("old"));
        assertFalse(FloatWindowManager.floatBeans.contains(new FloatBean("old")));
    }

    /** W20: the menu's introduction opens the app center's detail of the applet, its 反馈 the feedback applet. */
    @Test
    public void menuIntroductionOpensTheAppCenter() {
        // an applet of its own, as an opened one stays alive in this process
        backend.data.getAsJsonObject("miniapps").add("intro", backend.data.getAsJsonObject("miniapps").get("demo").deepCopy());
        WebPage page = open("h5://intro/index.html");
        menu(page, R.string.midevik_intro);
        // The app center is itself a cached mini-app under MIDEVIK_Caches, and the loop polls up
        // to 40 times until the wv web view's URL starts with its index page.
        String center = "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/appcenter/index.html").getAbsolutePath();
        for (int i = 0; i < 40 && !String.valueOf(shadowOf((WebView) page.phone.find("wv")).getLastLoadedUrl()).startsWith(center); i++) {
            page.phone.settle(100);
        }
        // The detail route carries the applet's tabGuid; two activities on the stack are the
        // applet and the app center above it.
        assertEquals(center + "#/appcenter/detail?tabGuid=8f0c6a52-demo", shadowOf((WebView) page.phone.find("wv")).getLastLoadedUrl());
        assertEquals(2, page.phone.stack.size());

        // 反馈 opens the feedback applet
        page.phone.current().finish();
        page.phone.settle(500);
        // With the app center finished, the menu is opened again on the applet underneath.
        menu(page, R.string.midevik_opinion);
        String feedback = "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/feedback/index.html").getAbsolutePath();
        for (int i = 0; i < 40 && !String.valueOf(shadowOf((WebView) page.phone.find("wv")).getLastLoadedUrl()).startsWith(feedback); i++) {
            page.phone.settle(100);
        }
        // The feedback page receives the applet's guid and name as query parameters.
        assertEquals(feedback + "?applicationguid=8f0c6a52-demo&applicationname=演示小程序", shadowOf((WebView) page.phone.find("wv")).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheAppletToAChatPickedInTheIm() {
        // A signed-in main window on its own console comes first, since sharing picks a recent
        // chat from the IM.
        MainWindowTest.signedInStart(new AppConsole(), backend);
        // an applet of its own, as an opened one stays alive in this process
        backend.data.getAsJsonObject("miniapps").add("share", backend.data.getAsJsonObject("miniapps").get("demo").deepCopy());
        WebPage page = open("h5://share/index.html");
        menu(page, R.string.midevik_share);
        // the IM lists the recent chats; the one tapped gets the applet's link
        page.phone.tap(shown(page.phone, "办公室工作群"));
        page.phone.settle(500);
        // The share is checked in the backend's stored IM messages, which must now include the
        // applet's URI.
        assertTrue(backend.data.getAsJsonObject("im").get("messages").toString().contains("h5://share"));
    }

    @Test
    public void appletIdleLongerThanItsKeepIntervalIsClosed() {
        backend.data.getAsJsonObject("miniapps").add("idle", backend.data.getAsJsonObject("miniapps").get("demo").deepCopy());
        WebPage applet = open("h5://idle/index.html");
        Activity host = applet.phone.current();
        assertEquals(Epth5AppletsWebLoader.class, host.getClass());
        // Goes on from the applet to a plain web page, so the applet's task is no longer the one
        // in front.
        EJSWebLoader.go(host, new EJSBean("http://127.0.0.1:18080/page.html"));
        applet.phone.settle(300);
        // an hour later (its plugin.json keeps it 3600 s) the kept task is closed and the applet starts afresh
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3601));
        WebPage again = open("h5://idle/index.html");
        assertTrue(host.isFinishing());
        assertEquals(Epth5AppletsWebLoader.class, again.phone.current().getClass());
        // The applet runs in a new host activity, not the finished one.
        assertTrue(again.phone.current() != host);
    }

    @Test
    public void templateParamsGiveTheOpenersNumbersAsWritten() {
        HashMap<String, Object> extra = new HashMap<>();
        // templateParams arrives as a JSON string inside the extraParams map.
        extra.put("templateParams", "{\"count\":5}");
        Bundle extras = new Bundle();
        extras.putSerializable("extraParams", extra);
        AppletLauncher.startApplet(RuntimeEnvironment.getApplication(), Epth5UriBean.parse("h5://templated/index.html"), false, "", "", extras, null);
        // FUNS_MAP is keyed by the applet id, and {{count}} resolves to "5", the number as
        // written.
        assertEquals("5", StorageApi.FUNS_MAP.get("templated").onGetEpth5PriParam("{{count}}"));
    }

    @Test
    public void eachNavCapsuleKeepsItsOwnBackground() {
        // Dark is built first and checked after the light one, so the check fails if building the
        // second capsule changes the first one's background.
        EPTH5NavRightView dark = new EPTH5NavRightView(RuntimeEnvironment.getApplication(), true, null);
        new EPTH5NavRightView(RuntimeEnvironment.getApplication(), false, null);
        assertEquals(RuntimeEnvironment.getApplication().getColor(com.quaralia.ui.R.color.black_44),
                ((GradientDrawable) dark.rootLayout.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void aSeventhTaskClosesTheOldestOther() {
        List<Activity> others = new ArrayList<>();
        for (int task = 1; task <= 6; task++) {
            others.add(new Activity());
            // Six tasks with ids -9 to -4, each holding one plain Activity, fill taskStacks before
            // a seventh applet opens.
            AppletActivityManager.taskStacks.put(-10 + task, new ArrayList<>(Collections.singletonList(others.get(task - 1))));
        }
        backend.data.getAsJsonObject("miniapps").add("seventh", backend.data.getAsJsonObject("miniapps").get("demo").deepCopy());
        open("h5://seventh/index.html");
        // Only the oldest, id -9, is finished; the next one, -8, stays.
        assertTrue(others.get(0).isFinishing());
        assertFalse(others.get(1).isFinishing());
        for (int task = 2; task <= 6; task++) {
            // Removes the planted tasks -8 to -4 from the static map.
            AppletActivityManager.taskStacks.remove(-10 + task);
        }
    }

    @Test
    public void workflowAppletRunsFromItsCacheOnceLoaded() {
        WebPage first = open("h5://demo2.workflow/index.html");
        assertEquals(EJSWebLoader.class, first.phone.current().getClass());
        // The first open runs the workflow applet from the bundled asset while its cache is being
        // prepared.
        assertEquals("file:///android_asset/workflow/index.html", shadowOf(first.web).getLastLoadedUrl());
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/workflow/index.html");
        File unzipped = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/workflow_unzipping");
        // Waits up to 40 settles for workflow_unzipping to appear, which the test takes as the
        // sign the cache is ready.
        for (int i = 0; i < 40 && !unzipped.exists(); i++) {
            first.phone.settle(100);
        }
        WebPage second = open("h5://demo2.workflow/index.html");
        // The second open loads the cached index file instead of the asset.
        assertEquals("file://" + cached.getAbsolutePath(), shadowOf(second.web).getLastLoadedUrl());
    }

    @Test
    public void pagesAndAppletsEmbedInTabsAndCards() throws Exception {
        JsonArray tabs = backend.data.getAsJsonArray("tablist");
        // Two tabs are copied from tab 1, one of type 1 with an h5 URL and one of type 2 with a
        // mini-app URI, and a cardtype 5 card with a mini-app is added as well; all of this goes
        // into backend data before the start reads it.
        JsonObject h5Tab = tabs.get(1).getAsJsonObject().deepCopy();
        h5Tab.addProperty("type", "1");
        h5Tab.addProperty("h5", "http://127.0.0.1:18080/h5/tab.html");
        h5Tab.addProperty("name", "网页");
        JsonObject miniTab = tabs.get(1).getAsJsonObject().deepCopy();
        miniTab.addProperty("type", "2");
        miniTab.addProperty("minih5", "h5://demo/index.html");
        miniTab.addProperty("name", "小程序");
        tabs.add(h5Tab);
        tabs.add(miniTab);
        JsonObject card = new JsonObject();
        card.addProperty("rowguid", "card-mini");
        card.addProperty("portalguid", "p-jinan");
        card.addProperty("cardtype", "5");
        card.addProperty("defaultheight", "150");
        card.addProperty("minih5", "h5://demo/index.html");
        backend.data.getAsJsonObject("main").getAsJsonArray("cards").add(card);

        AppConsole phone = new AppConsole();
        MainWindowTest.signedInStart(phone, backend);
        phone.run("tap 网页");
        phone.run("tap 小程序");
        // Tapping both new tabs makes their pages get built before the settle.
        phone.settle(2000);
        List<View> views = new ArrayList<>();
        // Gathers every view under the root and records each web view's last loaded URL.
        phone.collect(phone.root(), views);
        List<String> loaded = new ArrayList<>();
        for (View view : views) {
            if (view instanceof WebView) {
                loaded.add(shadowOf((WebView) view).getLastLoadedUrl());
            }
        }
        String applet = "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/demo/index.html").getAbsolutePath();
        assertTrue(loaded.toString(), loaded.contains("http://127.0.0.1:18080/h5/notice.html"));
        assertTrue(loaded.toString(), loaded.contains("http://127.0.0.1:18080/h5/tab.html"));
        // The demo applet's cached index is loaded twice, once by the mini-app tab and once by the
        // card.
        assertEquals(loaded.toString(), 2, Collections.frequency(loaded, applet));
    }
}
