package com.quaralia.ejs;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BiFunction;

import console.BackendCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W18: a mini-app is fetched from the applet server, checked, unpacked into its cache and run from there. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppTest extends BackendCase {

    File cache(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/" + name);
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(cache(name).toPath()), StandardCharsets.UTF_8);
    }

    WebPage open(String appid) {
        WebPage page = new WebPage("h5://" + appid + "/index.html");
        // Settles at most 40 rounds of 100 ms, about four seconds, stopping at the first loaded
        // URL; if nothing loads, the page comes back with a null URL, which the failure tests rely
        // on.
        for (int i = 0; i < 40 && shadowOf(page.web).getLastLoadedUrl() == null; i++) {
            page.phone.settle(100);
        }
        return page;
    }

    @Test
    @org.robolectric.annotation.Config(shadows = console.AppConsole.NotedWebView.class)
    public void opensFromItsCacheAndUpdates() throws Exception {
        WebPage page = open("demo");
        assertEquals(Epth5AppletsWebLoader.class, page.phone.current().getClass());
        assertEquals("file://" + cache("demo/index.html").getAbsolutePath(), shadowOf(page.web).getLastLoadedUrl());
        assertTrue(read("demo/plugin.json").contains("\"version\":\"1.0.0\""));
        // The reply is the next script the bridge evaluates back into the page; with the served
        // version equal to the cached 1.0.0 it reports hasUpdate 0.
        assertTrue(page.call("EpointJSBridge://miniH5:1/checkForUpdate?{}").contains("\"hasUpdate\":\"0\""));
        // its page has loaded on the phone: the applet's loading cover and the page's loading status are gone
        assertFalse(page.phone.current().findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_load_progress).isShown());
        assertFalse(page.phone.current().findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.frm_status_progress).isShown());

        // Changing the live data object is how the backend is made to serve version 1.1.0 with a
        // new index page.
        JsonObject demo = backend.data.getAsJsonObject("miniapps").getAsJsonObject("demo");
        demo.addProperty("version", "1.1.0");
        demo.getAsJsonObject("files").addProperty("index.html", "<h1>1.1</h1>");
        assertTrue(page.call("EpointJSBridge://miniH5:2/checkForUpdate?{}").contains("\"hasUpdate\":\"1\""));
        // applyUpdate answers code 1 before the files are rewritten, so the loop below polls
        // plugin.json for the new version for up to about four seconds.
        assertTrue(page.call("EpointJSBridge://miniH5:3/applyUpdate?{}").contains("\"code\":1"));
        for (int i = 0; i < 40 && !read("demo/plugin.json").contains("1.1.0"); i++) {
            page.phone.settle(100);
        }
        assertEquals("<h1>1.1</h1>", read("demo/index.html"));

        // another applet opened from this one runs kept alive, not as a debug build
        page.phone.js("EpointJSBridge://miniH5:4/navigateTo?{\"appId\":\"demo2\"}");
        page.phone.settle(300);
        // The navigated applet is pushed as a second activity above the first.
        assertEquals(2, page.phone.stack.size());
        assertTrue(page.phone.current().getIntent().getBooleanExtra("isRAMAlive", false));
    }

    /** A page of the applet given beside its index page opens from the index page's folder. */
    @Test
    public void pageGivenBesideTheIndexPageOpens() {
        // an applet of its own, as the one above stays alive in this process
        backend.data.getAsJsonObject("miniapps").add("paged", backend.data.getAsJsonObject("miniapps").get("demo").deepCopy());
        console.AppConsole phone = new console.AppConsole();
        // Opens through the launcher directly, giving the page name beside the h5 address instead
        // of going through openNewPage.
        midevik.applet.host.AppletLauncher.openH5WithParams(RuntimeEnvironment.getApplication(), "h5://paged/index.html", false, "index.html", null);
        phone.settle(300);
        android.webkit.WebView web = (android.webkit.WebView) phone.find("wv");
        for (int i = 0; i < 40 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            phone.settle(100);
        }
        assertEquals(cache("paged/index.html"), new File(String.valueOf(shadowOf(web).getLastLoadedUrl()).replaceFirst("^file://", "")));
    }

    /** An applet that needs a newer runtime (4.0.10 against this 4.0.3) is not run from its cache. */
    @Test
    public void appletNeedingANewerRuntimeIsNotRun() {
        JsonObject newer = backend.data.getAsJsonObject("miniapps").get("demo").deepCopy().getAsJsonObject();
        JsonObject plugin = newer.getAsJsonObject("files").getAsJsonObject("plugin.json");
        // Dropping keepInMemory, then finishing the first page, makes the second open start again
        // from the cached copy whose minEJSVersion is 4.0.10.
        plugin.remove("keepInMemory");
        plugin.addProperty("minEJSVersion", "4.0.10");
        backend.data.getAsJsonObject("miniapps").add("newer", newer);
        WebPage first = open("newer");
        first.phone.current().finish();
        // Settling lets the console drop the finished activity before the applet is opened again.
        first.phone.settle(300);
        WebPage page = open("newer");
        assertNull(shadowOf(page.web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.phone.find("tv_error_tip").getVisibility());
    }

    @Test
    public void packageNotMatchingItsMd5IsNotRun() {
        // Keeps the original handler so the replacement can delegate to it and change only the md5
        // field.
        BiFunction<JsonObject, String, JsonElement> server = backend.endpoints.get("mp/getmpdetail");
        backend.endpoints.put("mp/getmpdetail", (params, base) -> {
            JsonObject detail = server.apply(params, base).getAsJsonObject();
            detail.addProperty("md5", "0123456789abcdef0123456789abcdef");
            return detail;
        });
        // an applet of its own, as the one above stays alive in this process
        backend.data.getAsJsonObject("miniapps").add("other", backend.data.getAsJsonObject("miniapps").get("demo").deepCopy());
        WebPage page = open("other");
        assertNull(shadowOf(page.web).getLastLoadedUrl());
        // No plugin.json in the cache shows the package was never unpacked.
        assertFalse(cache("other/plugin.json").exists());
        assertEquals(View.VISIBLE, page.phone.find("tv_error_tip").getVisibility());
    }
}
