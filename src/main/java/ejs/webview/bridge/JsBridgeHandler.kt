/*
 * Receives a named script call with parameters and its calling web view.
 */
package ejs.webview.bridge

import com.quaralia.ejs.view.webview.EJSWebView

interface JsBridgeHandler {
    fun handleJsCall(name: String, webView: EJSWebView, params: Map<String, Any>): Boolean
}
