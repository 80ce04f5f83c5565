/*
 * Callbacks a web view host implements for SSL errors and navigation; each Boolean method returns
 * a decision about a request, a URL, or an SSL error.
 */
package ejs.webview.listener

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView

interface WebViewListener {

    fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError)

    fun shouldOverrideRequest(view: WebView, request: WebResourceRequest): Boolean

    fun shouldOverrideUrl(view: WebView, url: String): Boolean

    fun onSslErrorHandled(view: WebView, handler: SslErrorHandler, error: SslError): Boolean

    fun shouldInterceptUrl(url: String?): Boolean
}
