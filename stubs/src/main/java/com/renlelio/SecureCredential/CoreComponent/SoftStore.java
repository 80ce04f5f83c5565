/*
 * Holds key apps, with their PINs, retry counts and containers, in one serialized Data object that
 * data() loads lazily from a file in the current application's files directory, found by
 * reflection. An unreadable file gives an empty store, and a failed or impossible save keeps
 * changes in memory only. Handles map to an app name or an {app, container} pair, so appOf also
 * resolves container handles.
 */
package com.renlelio.SecureCredential.CoreComponent;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the key store of the native soft-key library: the key apps with their PIN and
 * containers (keys and certs), kept in the app's files directory, and the open handles, which
 * are the handle values the caller passes in.
 */
class SoftStore {

    static class Container implements Serializable {
        private static final long serialVersionUID = 1L;
        String keyAlg;            // "SM2" or "RSA"
        byte[] signPrivate;       // SM2: d (32 bytes); RSA: PKCS#8
        byte[] signPublic;        // SM2: 04||X||Y; RSA: X.509 SubjectPublicKeyInfo
        byte[] encPrivate;
        byte[] encPublic;
        byte[] signCert;
        byte[] encCert;
    }

    static class App implements Serializable {
        private static final long serialVersionUID = 1L;
        String adminPin;
        String pin;
        int maxRetry;
        int remainRetry;
        Map<String, Container> containers = new LinkedHashMap<String, Container>();
    }

    static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        Map<String, App> apps = new LinkedHashMap<String, App>();
    }

    static final String FILE_NAME = "skf_soft_store.dat";
    static Data data;

    /** handle value -> app name */
    static final Map<Long, String> appHandles = new HashMap<Long, String>();
    /** handle value -> {app name, container name} */
    static final Map<Long, String[]> containerHandles = new HashMap<Long, String[]>();
    /** apps whose PIN was verified since they were opened */
    static final Map<String, Boolean> loggedIn = new HashMap<String, Boolean>();

    static synchronized Data data() {
        if (data == null) {
            data = load();
        }
        return data;
    }

    static Context context() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            return (Context) at.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    static File file() {
        Context context = context();
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    static Data load() {
        File f = file();
        if (f != null && f.exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
                try {
                    return (Data) in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // unreadable store: start empty
            }
        }
        return new Data();
    }

    static synchronized void save() {
        File f = file();
        if (f == null) {
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try {
                out.writeObject(data());
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // kept in memory only
        }
    }

    static App appOf(Long handle) {
        if (handle == null) {
            return null;
        }
        String name = appHandles.get(handle);
        if (name == null) {
            String[] c = containerHandles.get(handle);
            name = c == null ? null : c[0];
        }
        return name == null ? null : data().apps.get(name);
    }

    static String appNameOf(Long handle) {
        if (handle == null) {
            return null;
        }
        String name = appHandles.get(handle);
        if (name == null) {
            String[] c = containerHandles.get(handle);
            name = c == null ? null : c[0];
        }
        return name;
    }

    static Container containerOf(Long handle) {
        if (handle == null) {
            return null;
        }
        String[] c = containerHandles.get(handle);
        if (c == null) {
            return null;
        }
        App app = data().apps.get(c[0]);
        return app == null ? null : app.containers.get(c[1]);
    }
}
