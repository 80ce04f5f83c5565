package com.quaralia.app;

import com.quaralia.app.project.widget.guide.GuideActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.core.config.ConfigManager;
import console.AppConsole;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The program's start: the application, the launch screen, the router and the settings store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    PlatformBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void coldStartShowsGuideAndLoadsStartParams() {
        AppConsole phone = new AppConsole();
        phone.launch();
        assertEquals(GuideActivity.class, phone.current().getClass());
        phone.settle(3000);
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/rest/", ConfigManager.getConfigValue("business-rest-url"));
    }

    @Test
    public void routerBuildsRegisteredPathsOnly() {
        assertNotNull(PageRouter.getsInstance().build("/fragment/mainmessage").navigation());
        assertNull(PageRouter.getsInstance().build("/activity/noSuchPage").navigation());
    }

    @Test
    public void configSpellingsShareOneStore() {
        ConfigManager.putString("k", "v");
        assertEquals("v", ConfigManager.getConfigValue("k"));
        ConfigManager.removeConfigValue("k");
        assertEquals("", ConfigManager.get("k"));
    }
}
