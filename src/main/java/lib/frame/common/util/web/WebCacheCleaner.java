package lib.frame.common.util.web;

import android.webkit.WebStorage;

/**
 * Clears what web pages stored in the web views (local storage, databases, app caches).
 */
public class WebCacheCleaner {
    public static WebCacheCleaner instance;

    public static synchronized WebCacheCleaner getInstance() {
        if (instance == null) {
            instance = new WebCacheCleaner();
        }
        return instance;
    }

    public void clean() {
        WebStorage.getInstance().deleteAllData();
    }
}
