package console;

import android.view.View;

import org.junit.After;
import org.junit.Before;

import java.io.File;

import stubs.backend.PlatformBackend;

/** Base of the tests that run the app against the backend stand-in: a fresh stand-in for each test. */
public abstract class BackendCase {

    protected PlatformBackend backend;
    protected AppConsole phone = new AppConsole();

    @Before
    public void startBackend() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        quiet();
        backend.stop();
    }

    /**
     * Waits (at most 10 s) until the app's background threads are idle: a request still landing
     * after the test would write into the next test's fresh app (its stored start parameters
     * without the keys written before the reset).
     */
    public static void quiet() {
        for (int idle = 0, i = 0; idle < 3 && i < 500; i++) {
            boolean busy = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                busy |= t.getKey().getName().startsWith("Rx") && !java.util.Arrays.toString(t.getValue()).contains("ThreadPoolExecutor.getTask");
            }
            idle = busy ? 0 : idle + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A server on this machine beside the stand-in: it answers 404 and keeps each request's Authorization header in seen. */
    public static com.sun.net.httpserver.HttpServer otherHost(java.util.List<String> seen) throws java.io.IOException {
        com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            seen.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        other.start();
        return other;
    }

    /** The page that the stand-in serves at that address. */
    public static String served(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The view (id name or text, or by id in any dialog showing) once the screen shows it: a slow machine may still be at the work before it (at most 10 s). */
    public static View shown(AppConsole phone, String key) {
        for (int i = 0; ; i++) {
            try {
                return phone.find(key);
            } catch (IllegalArgumentException notYet) {
                // a dialog still showing under a later one that has closed: the console reaches the latest only
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    View v = d.findViewById(d.getContext().getResources().getIdentifier(key, "id", d.getContext().getPackageName()));
                    if (d.isShowing() && v != null) {
                        return v;
                    }
                }
                if (i == 100) {
                    throw notYet;
                }
                phone.settle(100);
            }
        }
    }
}
