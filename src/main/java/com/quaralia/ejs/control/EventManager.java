package com.quaralia.ejs.control;

import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;

import app.ejs.fragment.EjsPageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Custom events between pages (event.on / once / off / emit): a page listens for a key with a
 * callback, and an emit from any page delivers its params to every listener of the key. A "once"
 * listener is dropped after its first delivery; a page's listeners are dropped when it closes.
 */
public class EventManager {

    public static class Listener {
        public final EjsPageView page;
        public final String key;
        public final Callback callback;
        public final boolean once;

        public Listener(EjsPageView page, String key, Callback callback, boolean once) {
            this.page = page;
            this.key = key;
            this.callback = callback;
            this.once = once;
        }
    }

    public static final List<Listener> listeners = new ArrayList<>();

    /**
     * Every later emit of the key reaches the callback.
     */
    public static synchronized void on(EjsPageView page, String key, Callback callback) {
        add(page, key, callback, false);
    }

    /**
     * Only the next emit of the key reaches the callback.
     */
    public static synchronized void once(EjsPageView page, String key, Callback callback) {
        add(page, key, callback, true);
    }

    public static synchronized void add(EjsPageView page, String key, Callback callback, boolean once) {
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.applyFail("key不能为空");
            }
            return;
        }
        listeners.add(new Listener(page, key, callback, once));
    }

    /**
     * The page stops listening for the key.
     */
    public static synchronized void off(EjsPageView page, String key, Callback callback) {
        Iterator<Listener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Listener listener = iterator.next();
            if (listener.page == page && TextUtils.equals(listener.key, key)) {
                iterator.remove();
            }
        }
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /**
     * Delivers the params to every listener of the key, then answers the emitter.
     */
    public static void emit(EjsPageView page, String key, JSONObject params, Callback callback) {
        List<Listener> targets = new ArrayList<>();
        synchronized (EventManager.class) {
            Iterator<Listener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                Listener listener = iterator.next();
                if (TextUtils.equals(listener.key, key)) {
                    targets.add(listener);
                    if (listener.once) {
                        iterator.remove();
                    }
                }
            }
        }
        for (Listener listener : targets) {
            if (listener.callback != null) {
                listener.callback.applySuccess(params);
            }
        }
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /**
     * Drops every listener of the page.
     */
    public static synchronized void unregister(EjsPageView page) {
        Iterator<Listener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().page == page) {
                iterator.remove();
            }
        }
    }
}
