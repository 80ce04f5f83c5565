package com.quaralia.ejs.jsbridge;

/**
 * Marks a class whose public static methods (page, WebView, JSONObject, Callback) are a JS API
 * module; JSBridge.register and event.config accept only such classes.
 */
public interface IBridgeImpl {
}
