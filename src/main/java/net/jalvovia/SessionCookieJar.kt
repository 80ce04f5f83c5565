package net.jalvovia

import k.l_2
import k.m_2
import k.t

/**
 * Cookies live only in memory, keyed by URL host. Each response replaces that host's whole cookie
 * list.
 */
class SessionCookieJar : m_2 {

    override fun a(url: t, cookies: List<l_2>) {
        HttpClientConfig.cookieStore[url.m()] = cookies
    }

    override fun b(url: t): List<l_2> {
        return HttpClientConfig.cookieStore[url.m()] ?: ArrayList()
    }
}
