/*
 * Sets a gesture in the security settings, then tests it in three places. Creating it takes the
 * same pattern twice. The lock after 31 s away takes a wrong pattern, shows 4 chances left, then
 * accepts the right one. Switching the lock off needs the pattern again, and afterwards a lock
 * opened with goClose refuses the old pattern.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.lock.pattern.GestureEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends SignInCase {

    /** L19/L20: a gesture set from the security settings is kept on the server, which checks the lock and the switch-off. */
    @Test
    public void gestureFromSettingsIsCheckedByTheServer() throws Exception {
        // The correct five-cell pattern used throughout; wrong shares only its first cell, so it
        // can never match.
        List<Cell> z = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 0));
        List<Cell> wrong = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));
        signedIn("13800000001", "Passw0rd!");
        PageRouter.getsInstance().build("/activity/securitysetting").navigation();
        settle(500);
        tap("tb_lockpattern_btn");
        settle(500);
        SecurityCreateGestureActivity create = (SecurityCreateGestureActivity) phone.current();
        // Calling onPatternDetected stands in for drawing; the second identical call confirms the
        // first.
        create.onPatternDetected(z);
        create.onPatternDetected(z);
        settle(1000);
        assertEquals(SecuritySettingActivity.class, phone.current().getClass());
        assertTrue(GestureEncoder.isGestureEnabled());
        // Leaves settings before going home, so the window shown after the lock is the main one.
        phone.run("back");

        phone.run("home");
        // 31000 ms puts the absence over the 30 s limit, so returning must show the lock.
        FrmApplication.getInstance().lastPauseTime -= 31000;
        phone.run("return");
        settle(500);
        SecurityGestureLoginActivity lock = (SecurityGestureLoginActivity) phone.current();
        lock.onPatternDetected(wrong);
        settle(1000);
        // One wrong attempt leaves 4 chances, and the tip text must show that number.
        assertEquals(4, lock.remainingChances);
        assertTrue(lock.tipView.getText().toString(), lock.tipView.getText().toString().contains("4"));
        lock.onPatternDetected(z);
        settle(1000);
        assertEquals(MainActivity.class, phone.current().getClass());

        PageRouter.getsInstance().build("/activity/securitysetting").navigation();
        settle(500);
        // With the gesture on, the same switch opens the gesture check instead of the create page,
        // and passing it turns the lock off.
        tap("tb_lockpattern_btn");
        settle(500);
        ((SecurityGestureLoginActivity) phone.current()).onPatternDetected(z);
        settle(1000);
        assertEquals(SecuritySettingActivity.class, phone.current().getClass());
        assertFalse(GestureEncoder.isGestureEnabled());
        // deleted on the server too: the old gesture no longer opens the lock
        GestureLoginActivity.goClose(phone.current(), 99);
        settle(500);
        ((SecurityGestureLoginActivity) phone.current()).onPatternDetected(z);
        settle(1000);
        // Still being on the lock page means z was refused.
        assertEquals(SecurityGestureLoginActivity.class, phone.current().getClass());
    }
}
