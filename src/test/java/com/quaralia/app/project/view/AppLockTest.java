/*
 * Checks the gesture lock's 30 s grace period. With the gesture switch set, it moves the app's
 * recorded pause time back instead of waiting, then returns from the home screen. 20 s away keeps
 * the main window; 31 s shows the gesture login.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;
import app.lock.pattern.GestureEncoder;

import static org.junit.Assert.assertEquals;

/** L21: with the gesture lock on, a return after 30 s in the background shows the lock; sooner does not. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest extends SignInCase {

    @Test
    public void lockOnlyAfterThirtySecondsAway() throws Exception {
        signedIn("13800000001", "Passw0rd!");
        ConfigManager.setConfigValue(GestureEncoder.getGestureKey(), "1");

        phone.run("home");
        // Subtracting 20000 ms from lastPauseTime fakes 20 s in the background with no real wait.
        FrmApplication.getInstance().lastPauseTime -= 20000;
        phone.run("return");
        settle(500);
        assertEquals(MainActivity.class, phone.current().getClass());

        phone.run("home");
        // 31000 ms puts the absence just over the 30 s limit, so the lock must appear.
        FrmApplication.getInstance().lastPauseTime -= 31000;
        phone.run("return");
        settle(500);
        assertEquals(SecurityGestureLoginActivity.class, phone.current().getClass());
    }
}
