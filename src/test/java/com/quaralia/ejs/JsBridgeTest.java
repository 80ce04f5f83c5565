package com.quaralia.ejs;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.quaralia.ejs.view.EJSWebLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import console.AppConsole;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W1/W3: a web page opened through ejs.provider and the bridge between its script and the modules. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    PlatformBackend backend;
    WebPage page;
    AppConsole phone;
    WebView web;

    @Before
    public void openPage() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
        page = new WebPage("http://127.0.0.1:18080/page.html?ejs_pagestyle=1");
        phone = page.phone;
        web = page.web;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    String call(String message) {
        return page.call(message);
    }

    @Test
    public void pageOpensAndClearsCookies() {
        assertEquals(EJSWebLoader.class, phone.current().getClass());
        assertEquals("http://127.0.0.1:18080/page.html?ejs_pagestyle=1", shadowOf(web).getLastLoadedUrl());

        CookieManager.getInstance().setCookie("http://127.0.0.1:18080/", "sid=1");
        Map<String, String> params = new HashMap<>();
        params.put("method", "clearCookie");
        BridgeDispatcher.getInstance().invokeByName(RuntimeEnvironment.getApplication(), "ejs.provider.openNewPage", params, null);
        assertEquals(null, CookieManager.getInstance().getCookie("http://127.0.0.1:18080/"));
    }

    @Test
    public void promptReachesModulesAndAnswersThePage() {
        // A page outside the authorised domains must authorise (event.config) first.
        assertTrue(call("EpointJSBridge://runtime:7/getAppVersion?{}").contains("\"code\":0"));

        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        String answer = call("EpointJSBridge://runtime:8/getAppVersion?{}");
        assertTrue(answer, answer.startsWith("JSBridge._handleMessageFromNative({\"responseId\":\"8\",\"responseData\":{\"code\":1"));
        assertTrue(answer, answer.contains("\"version\""));
        // a project module, registered at the application's start
        answer = call("EpointJSBridge://ZTBEJSApi:9/getURLScheme?{}");
        assertTrue(answer, answer.contains("\"code\":1") && answer.contains("urlScheme"));
        // the io module, registered under its own name
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        answer = call("EpointJSBridge://io:10/getFileSize?{\"path\":\"" + file.getAbsolutePath() + "\"}");
        assertTrue(answer, answer.contains("\"responseId\":\"10\""));

        assertTrue(call("EpointJSBridge://nosuch:11/x?{}").contains("\"responseId\":\"11\",\"responseData\":{\"code\":0"));
        assertTrue(call("EpointJSBridge://ui:12/nosuch?{}").contains("\"responseId\":\"12\",\"responseData\":{\"code\":0"));
        assertTrue(call("EpointJSBridge://ui:13/?{}").contains("\"responseId\":\"13\",\"responseData\":{\"code\":0"));
    }
}
