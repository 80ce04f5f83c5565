package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import app.core.context.AppContext;
import app.lock.pattern.GestureEncoder;
import app.lock.pattern.type.GestureType;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.List;

/**
 * Gesture check. Opened as the lock after a stay in the background (GESTURE), at start-up before
 * the page start-up leads to (LOGIN), or from the settings to turn the lock off (CLOSE) or to draw
 * a new gesture (RESET). The pattern is checked against the one kept by GestureEncoder; after
 * MAX_CHANCES wrong patterns the gesture is cleared and the user has to log in again. The lock
 * and start-up checks cannot be left with back, which sends the app to the background instead.
 */
public class GestureLoginActivity extends FrmBaseActivity implements LockPatternView.OnPatternListener {

    /**
     * Set while the app waits to be locked with this screen after a stay in the background.
     */
    public static boolean p;

    public static final int MAX_CHANCES = 5;
    public static final int MIN_CELLS = 4;

    public enum Status {
        DEFAULT,
        ERROR,
        CORRECT
    }

    public int verifyMode = GestureType.GESTURE;
    public int remainingChances = MAX_CHANCES;
    /**
     * Page opened after a successful start-up check.
     */
    public Class<?> target;

    public LockPatternView lockPatternView;
    public TextView tipView;
    public TextView forgetView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable clearPattern = new Runnable() {
        @Override
        public void run() {
            if (lockPatternView != null) {
                lockPatternView.clearPattern();
            }
        }
    };

    /**
     * The screen is opened through its route, so the one the app routes there (one that checks
     * the gesture with the server) is the one that starts.
     */
    public static Postcard route(int verifyMode) {
        return PageRouter.getsInstance().build("/activity/gestureLoginActivity").withInt("verifyMode", verifyMode);
    }

    public static void go(Activity activity) {
        route(GestureType.GESTURE).navigation(activity);
    }

    public static void go(Context context, Class<?> target) {
        route(GestureType.LOGIN).withString("target", target.getName()).navigation(context);
    }

    public static void goReset(Activity activity, int requestCode) {
        route(GestureType.RESET).navigation(activity, requestCode);
    }

    public static void goClose(Activity activity, int requestCode) {
        route(GestureType.CLOSE).navigation(activity, requestCode);
    }

    /**
     * What this screen was opened for (a GestureType value).
     */
    public int u1() {
        return verifyMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyMode = getIntent().getIntExtra("verifyMode", GestureType.GESTURE);
        String targetName = getIntent().getStringExtra("target");
        if (targetName != null) {
            try {
                target = Class.forName(targetName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        setLayout(createContentView());
        setTitle(getString(R.string.gesture_login_title));
        if (isLockMode() && pageControl.getNavBar() != null) {
            pageControl.getNavBar().hideBack();
        }
    }

    public boolean isLockMode() {
        return verifyMode == GestureType.GESTURE || verifyMode == GestureType.LOGIN;
    }

    public View createContentView() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (32 * density);
        root.setPadding(padding, padding, padding, padding);

        tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(tipView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        showTip(getString(R.string.gesture_draw_unlock), false);

        lockPatternView = new LockPatternView(this);
        lockPatternView.setOnPatternListener(this);
        LinearLayout.LayoutParams patternParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        patternParams.topMargin = (int) (24 * density);
        root.addView(lockPatternView, patternParams);

        forgetView = new TextView(this);
        forgetView.setText(getString(R.string.gesture_forget_gesture));
        forgetView.setTextColor(LockPatternView.COLOR_DEFAULT);
        forgetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        forgetView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        forgetView.setOnClickListener(v -> forgetGesture());
        LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        forgetParams.topMargin = (int) (16 * density);
        root.addView(forgetView, forgetParams);
        return root;
    }

    public void showTip(String text, boolean error) {
        tipView.setText(text);
        tipView.setTextColor(error ? LockPatternView.COLOR_WRONG : Color.parseColor("#333333"));
    }

    @Override
    public void onPatternStart() {
        handler.removeCallbacks(clearPattern);
        showTip(getString(R.string.gesture_draw_unlock), false);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < MIN_CELLS) {
            // Too short to be a gesture: not counted as a wrong try.
            showErrorMessage(getString(R.string.gesture_too_short));
            return;
        }
        verifyPattern(pattern);
    }

    /**
     * Checks the drawn pattern against the kept one.
     */
    public void verifyPattern(List<LockPatternView.Cell> chosenPattern) {
        if (GestureEncoder.checkPattern(chosenPattern)) {
            updateStatus(Status.CORRECT);
            return;
        }
        remainingChances--;
        if (remainingChances <= 0) {
            lockPatternView.setInputEnabled(false);
            updateStatus(Status.ERROR);
            DialogHelper.showMessageDialog(this, getString(R.string.prompt),
                    getString(R.string.gesture_too_many_errors), false, (dialog, which) -> {
                        GestureEncoder.clearGesture();
                        AppContext.getInstance().reLogin(getContext());
                    });
        } else {
            showErrorMessage(String.format(getString(R.string.gesture_wrong_times), remainingChances));
        }
    }

    /**
     * Shows the message in red with the pattern drawn as wrong; the pattern is cleared a second
     * later.
     */
    public void showErrorMessage(String message) {
        showTip(message, true);
        updateStatus(Status.ERROR);
        handler.removeCallbacks(clearPattern);
        handler.postDelayed(clearPattern, 1000);
    }

    public void updateStatus(Status status) {
        switch (status) {
            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.WRONG);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                onVerified();
                break;
            default:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
        }
    }

    /**
     * After a correct gesture: the pending lock is cleared and the screen does what it was opened
     * for.
     */
    public void onVerified() {
        p = false;
        if (verifyMode == GestureType.LOGIN) {
            if (target != null) {
                startActivity(new Intent(this, target));
            }
        } else if (verifyMode == GestureType.RESET) {
            PageRouter.getsInstance().build("/activity/createGestureActivity").navigation(this);
            setResult(RESULT_OK);
        } else if (verifyMode == GestureType.CLOSE) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The gesture is cleared after a confirmation and the user logs in again.
     */
    public void forgetGesture() {
        DialogHelper.showConfirmDialog(this, getString(R.string.gesture_forget_gesture),
                getString(R.string.gesture_relogin), (dialog, which) -> {
                    GestureEncoder.clearGesture();
                    AppContext.getInstance().reLogin(getContext());
                }, null);
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onNbBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (isLockMode()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
