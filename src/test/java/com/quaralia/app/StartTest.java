package com.quaralia.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.app.project.widget.guide.GuideActivity;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.core.config.ConfigManager;
import console.BackendCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: the application, the launch screen, the router and the settings store. */
@RunWith(RobolectricTestRunner.class)
// The cold start runs first: the app's singletons (settings store, session) outlive one
// application under Robolectric, and a fresh install is what a cold start means.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends BackendCase {

    @Test
    public void coldStartLoadsStartParamsAndReachesSignIn() {
        phone.launch();
        assertEquals(GuideActivity.class, phone.current().getClass());
        for (int i = 0; i < 4; i++) {
            phone.settle(500);
        }
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/rest/", ConfigManager.getConfigValue("business-rest-url"));
        // the shown page's dot is the wide one
        GuideActivity guide = (GuideActivity) phone.current();
        guide.viewPager.setCurrentItem(2);
        assertTrue(guide.pointLayout.getChildAt(2).getLayoutParams().width > guide.pointLayout.getChildAt(0).getLayoutParams().width);

        phone.tap(phone.find("立即体验"));
        for (int i = 0; i < 4; i++) {
            phone.settle(500);
        }
        assertEquals(BztLoginActivity.class, phone.current().getClass());

        // B4: the next start shows the platform's launch picture with its countdown; 跳过 ends it
        phone.launch();
        assertEquals(InitActivity.class, phone.current().getClass());
        assertEquals(View.VISIBLE, phone.find("iv_init_full_bg").getVisibility());
        assertEquals("跳过 1", ((TextView) phone.find("bt_jump")).getText().toString());
        phone.tap(phone.find("bt_jump"));
        phone.settle(300);
        assertEquals(BztLoginActivity.class, phone.current().getClass());
    }

    @Test
    public void routerBuildsRegisteredPathsOnly() {
        assertNotNull(PageRouter.getsInstance().build("/fragment/mainmessage").navigation());
        assertNull(PageRouter.getsInstance().build("/activity/noSuchPage").navigation());
        PageRouter.getsInstance().build("/func/search").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void configSpellingsShareOneStore() {
        ConfigManager.putString("k", "v");
        assertEquals("v", ConfigManager.getConfigValue("k"));
        ConfigManager.removeConfigValue("k");
        assertEquals("", ConfigManager.get("k"));
    }
}
