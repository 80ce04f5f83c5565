/*
 * Keeps response cookies per host in HttpClientConfig.cookieStore and returns them on later
 * requests. Each response replaces that host's whole list, and every access locks the map.
 */
package net.jalvovia

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SessionCookieJar : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val store = HttpClientConfig.cookieStore
        synchronized(store) {
            store[url.host()] = cookies
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val store = HttpClientConfig.cookieStore
        synchronized(store) {
            return store[url.host()] ?: ArrayList()
        }
    }
}
