/*
 * Decides, as activities come up, whether a fingerprint or gesture lock page must be shown or
 * closed, using the static flags j and p on the two lock activities. markLockIfTimeout sets j when
 * fingerprint is enabled and the app was paused over 30 seconds, and otherwise sets p under the
 * same timeout only if the stored gesture value is "1". checkLockOnActivity then starts the
 * matching lock page for a logged-in user, or finishes a lock page whose flag is unset.
 * resetLockFlags clears both flags and the gesture state, and finishLockActivities closes any lock
 * pages still on the app's activity stack.
 */
package app.lock;

import android.app.Activity;

import com.quaralia.app.view.InitActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.lock.pattern.GestureEncoder;
import app.lock.pattern.type.GestureType;
import lib.frame.ui.lock.finger.helper.FingerprintHelper;

import java.util.List;

public class AppLockManager {

    /**
     * Created lazily by getInstance; the class-level lock keeps two racing threads from each
     * building an instance.
     */
    public static AppLockManager instance;

    public static AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }
        return instance;
    }

    public void resetLockFlags() {
        FingerLoginActivity.j = false;
        GestureLoginActivity.p = false;
        GestureEncoder.resetGesture();
    }

    public void checkLockOnActivity(Activity activity) {
        // The init screen is skipped entirely, so no lock page is ever started or finished from
        // it.
        if (activity instanceof InitActivity) return;

        boolean isFingerPage = activity instanceof FingerLoginActivity;
        boolean isGesturePage = activity instanceof GestureLoginActivity;

        if (isFingerPage || isGesturePage) {
            if (isFingerPage) {
                FingerLoginActivity fingerActivity = (FingerLoginActivity) activity;
                // A fingerprint page whose A1() is FINGER is finished while j is false; a gesture
                // page is handled the same way with u1() and p.
                if (fingerActivity.A1() == GestureType.FINGER && !FingerLoginActivity.j) {
                    activity.finish();
                }
            }
            if (activity instanceof GestureLoginActivity) {
                GestureLoginActivity gesActivity = (GestureLoginActivity) activity;
                if (gesActivity.u1() == GestureType.GESTURE && !GestureLoginActivity.p) {
                    activity.finish();
                }
            }
        } else if (AppSession.getInstance().isLogin()) {
            if (FingerLoginActivity.j) {
                FingerLoginActivity.go(activity);
            }
            if (GestureLoginActivity.p) {
                GestureLoginActivity.go(activity);
            }
        }
    }

    public void finishLockActivities() {
        try {
            List<Activity> activities = FrmApplication.getInstance().getActivityStack();
            for (Activity a : activities) {
                if (a instanceof FingerLoginActivity) {
                    a.finish();
                }
                if (a instanceof GestureLoginActivity) {
                    a.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markLockIfTimeout() {
        long lastPauseTime = FrmApplication.getInstance().getLastPauseTime();
        if (FingerprintHelper.isFingerprintEnabled()) {
            // Example: paused at 100000 ms and checked at 131000 ms gives 31000, above 30000, so
            // the flag is set; a gap of exactly 30000 does not set it.
            if (System.currentTimeMillis() - lastPauseTime > 30000) {
                FingerLoginActivity.j = true;
            }
        } else {
            String gestureState = ConfigManager.getValue(GestureEncoder.getGestureKey());
            boolean shouldLock = "1".equals(gestureState) && System.currentTimeMillis() - lastPauseTime > 30000;
            if (shouldLock) {
                GestureLoginActivity.p = true;
            }
        }
    }
}
