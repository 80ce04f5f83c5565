package console;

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
        backend.stop();
    }
}
