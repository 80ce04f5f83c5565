package com.quaralia.ejs;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import console.AppConsole;

import static org.robolectric.Shadows.shadowOf;

/** A page opened the way the app opens one (ejs.provider.openNewPage), played as its script would. */
public class WebPage {

    public final AppConsole phone = new AppConsole();
    public final WebView web;

    public WebPage(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        BridgeDispatcher.getInstance().invokeByName(RuntimeEnvironment.getApplication(), "ejs.provider.openNewPage", params, null);
        phone.settle(300);
        web = (WebView) phone.find("wv");
    }

    /** Sends what the page's script sends and returns the next script the bridge evaluates back into the page. */
    public String call(String message) {
        String before = evaluated();
        phone.js(message);
        for (int i = 0; i < 40 && String.valueOf(before).equals(String.valueOf(evaluated())); i++) {
            phone.settle(50);
        }
        phone.settle(50);
        return evaluated();
    }

    public String evaluated() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
