package app.webclient;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A page as a receiver of applet data pushed by AppletDataStore. The page is held weakly, so a
 * closed page drops out by itself.
 */
public class AppInfo {
    public final WeakReference<WebConstants> pageRef;

    public AppInfo(WebConstants page) {
        this.pageRef = new WeakReference<>(page);
    }

    /**
     * False once the page is gone.
     */
    public boolean isAlive() {
        WebConstants page = pageRef.get();
        return page != null && !page.destroyed;
    }

    /**
     * Sends the event to the page if it is still there and registered the event.
     */
    public boolean send(String event, Map<String, Object> data) {
        WebConstants page = pageRef.get();
        if (page == null || page.destroyed) {
            return false;
        }
        return page.jsEventHandler.fire(event, data);
    }
}
